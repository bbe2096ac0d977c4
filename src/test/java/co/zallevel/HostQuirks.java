/*
 * Each nested class shadows one framework class and replaces only the methods it declares, so the
 * rest keeps Robolectric's behaviour. AtSignNames strips a leading "@" and then calls the real
 * lookup through a reflector. RealImageDecoding declares nothing at all. NoMediaProvider answers a
 * scan with the file's own Uri.
 */
package co.zallevel;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

/**
 * Three places where Robolectric, the host, differs from a device; mended on the host side and
 * named under shadows= in robolectric.properties.
 */
public class HostQuirks {

    /**
     * A device's getIdentifier drops a leading "@" (Pehla asks for "@drawable/cvr1");
     * Robolectric's returns 0 for such a name.
     */
    @Implements(Resources.class)
    public static class AtSignNames extends ShadowResources {

        /**
         * Robolectric injects the Resources instance that this shadow stands behind.
         */
        @RealObject
        Resources resources;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            // The @Direct call reaches the unshadowed method, so this override does not call
            // itself again. "@drawable/cvr1" becomes "drawable/cvr1", and names without "@" pass
            // through unchanged.
            return reflector(ResourcesDirect.class, resources).getIdentifier(
                    name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
        }
    }

    @ForType(Resources.class)
    interface ResourcesDirect {

        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank bitmap; this empty shadow
     * lets the real decoding run.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImageDecoding {
    }

    /**
     * From Android 11 on, a camera intent's file Uri is handed to the media provider
     * (MediaStore.scanFile), which Robolectric lacks; here the file's own Uri comes back.
     */
    @Implements(MediaStore.class)
    public static class NoMediaProvider extends ShadowMediaStore {

        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // No scan runs and no provider row is made; the path simply comes back as a file Uri.
            return Uri.fromFile(file);
        }
    }
}
