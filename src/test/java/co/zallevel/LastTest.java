/*
 * Checks Last's four buttons. share1 opens a chooser holding final.jpg and the store link. share2
 * and share3 send to the share activity of one particular app, or toast that the app is missing.
 * share4 opens a web page. The constructor creates an empty final.jpg where Draww saves it, and
 * install() makes apps appear installed through resolve entries.
 */
package co.zallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LastTest {

    /**
     * The same path that Draww's Done writes.
     */
    private final File finalJpg = new File(Environment.getExternalStorageDirectory(), "Android/data/co.zallevel/final.jpg");
    /**
     * Field initialisers run before the constructor body, so Last is started before final.jpg
     * exists. The file is there by the time any click happens.
     */
    private final Last last = Robolectric.buildActivity(Last.class).setup().get();

    public LastTest() throws Exception {
        // as Draww.done leaves it
        finalJpg.getParentFile().mkdirs();
        // An empty file is enough, because only its Uri is ever checked.
        new FileOutputStream(finalJpg).close();
    }

    private Intent started() {
        // Removes and returns the next started intent, or null when there is none; the asserts
        // depend on that null.
        return shadowOf(last).getNextStartedActivity();
    }

    /** An app whose share activity takes images. */
    private void install(String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        app.activityInfo.name = activityName;
        shadowOf(last.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
    }

    @Test
    public void shareOffersFinalJpgWithTheStoreLink() {
        last.findViewById(R.id.share1).performClick();

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(finalJpg), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the end of the text is checked, and it must be the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=co.zallevel"));
    }

    @Test
    public void facebookAndInstagramShareToTheirAppOrSayItIsMissing() {
        last.findViewById(R.id.share2).performClick();
        assertEquals("Facebook is not installed in your mobile", ShadowToast.getTextOfLatestToast());
        last.findViewById(R.id.share3).performClick();
        assertEquals("Instagram is not installed in your mobile", ShadowToast.getTextOfLatestToast());
        // Neither of the missing-app taps started anything.
        assertNull(started());

        install("com.facebook.katana", "com.facebook.katana.ShareActivity");
        install("com.instagram.android", "com.instagram.share.ShareHandler");

        last.findViewById(R.id.share2).performClick();
        Intent facebook = started();
        // The intent names the exact component given by the fake resolve entry.
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity"), facebook.getComponent());
        assertEquals(Uri.fromFile(finalJpg), facebook.getParcelableExtra(Intent.EXTRA_STREAM));

        last.findViewById(R.id.share3).performClick();
        Intent instagram = started();
        assertEquals(new ComponentName("com.instagram.android", "com.instagram.share.ShareHandler"), instagram.getComponent());
        assertEquals(Uri.fromFile(finalJpg), instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        // Each tap started exactly one activity.
        assertNull(started());
    }

    @Test
    public void shopOpensTheStorePage() {
        last.findViewById(R.id.share4).performClick();

        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page is opened through ACTION_VIEW on its Uri.
        assertEquals(Uri.parse("https://www.amazon.in"), view.getData());
    }
}
