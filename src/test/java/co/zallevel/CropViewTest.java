/*
 * Checks Crop_View against a known image. setUp writes a 200×100 PNG, red on the left half and
 * blue on the right, and open() starts Crop_View with that file as IMAGE_PATH. The tests read the
 * static Crop_View.croppedBitmap for its size and colours, and check that Skip and Crop lead to
 * Draww. They also check the messages for a missing path and for an unreadable file. cropAndReturn
 * plays the system's part by running CropScreenActivity on the request and handing its result
 * back.
 */
package co.zallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.jq;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    // the target: the display's width (320) and 75 % of its height (470)
    private static final int TARGET_WIDTH = 320, TARGET_HEIGHT = 352;

    /**
     * Rewritten in setUp before every test, so each test starts from the same image.
     */
    private final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work now runs at once on the calling thread, so no test has to wait
        // for another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 200×100: left half red, right half blue
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Lossless PNG keeps the pure red and blue exact for the pixel checks.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Crop_View open(File imagePath) {
        Crop_View cropView = Robolectric.buildActivity(Crop_View.class,
                new Intent().putExtra("IMAGE_PATH", imagePath)).setup().get();
        // Runs what the activity posted to the main looper during setup, such as the end of the
        // image load.
        shadowOf(Looper.getMainLooper()).idle();
        return cropView;
    }

    private void assertOpenedDraww(Activity activity) {
        // getNextStartedActivity removes the intent it returns. The check is that Draww was
        // started and that Crop_View finished itself.
        assertEquals(Draww.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Plays the crop screen as Android would: started from the request, its result handed back. */
    private void cropAndReturn(Crop_View cropView) {
        cropView.findViewById(R.id.crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cropView).getNextStartedActivityForResult();
        // The request code is checked so that the result is routed back under the code Crop_View
        // expects.
        assertEquals(jq.CROP_REQUEST, request.requestCode);
        // Built from the same intent, so the crop screen reads the extras Crop_View sent. setup()
        // takes it far enough to have set its result.
        ActivityController<CropScreenActivity> screen = Robolectric.buildActivity(CropScreenActivity.class, request.intent).setup();
        // receiveResult calls Crop_View's onActivityResult with the crop screen's code and intent.
        shadowOf(cropView).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
    }

    @Test
    public void loadsThePhotoCoveringTheTargetAndSkipOpensDraww() {
        // The covering factor is the larger of 320/200 = 1.6 and 352/100 = 3.52. The photo becomes
        // 200 × 3.52 = 704 wide and 100 × 3.52 = 352 high, so both sides reach the target.
        Crop_View cropView = open(photo);

        // 200×100 scaled by max(320/200, 352/100) = 3.52
        assertEquals(704, Crop_View.croppedBitmap.getWidth());
        assertEquals(TARGET_HEIGHT, Crop_View.croppedBitmap.getHeight());
        assertEquals(Color.RED, Crop_View.croppedBitmap.getPixel(10, 10));
        // assertSame shows that the image view displays the very bitmap held in the static field.
        assertSame(Crop_View.croppedBitmap,
                ((BitmapDrawable) ((ImageView) cropView.findViewById(R.id.img_crop)).getDrawable()).getBitmap());

        cropView.findViewById(R.id.skip).performClick();
        assertOpenedDraww(cropView);
    }

    @Test
    public void extrasWithoutAPathSayFileNotFound() {
        // The extras exist but hold neither IMAGE_PATH nor GALLERY_PATH.
        Crop_View cropView = Robolectric.buildActivity(Crop_View.class, new Intent().putExtra("OTHER", 1)).setup().get();

        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        assertTrue(cropView.isFinishing());
    }

    @Test
    public void cropKeepsTheCentredSquareScaledToTheTargetAndOpensDraww() {
        Crop_View cropView = open(photo);

        cropAndReturn(cropView);

        // the 100×100 centre square, scaled by max(320/100, 352/100)
        assertEquals(TARGET_HEIGHT, Crop_View.croppedBitmap.getWidth());
        assertEquals(TARGET_HEIGHT, Crop_View.croppedBitmap.getHeight());
        assertEquals(Color.RED, Crop_View.croppedBitmap.getPixel(10, 176));
        assertEquals(Color.BLUE, Crop_View.croppedBitmap.getPixel(TARGET_HEIGHT - 10, 176));
        assertOpenedDraww(cropView);
    }

    @Test
    public void anUnreadableSourceSaysCroppingFailed() {
        // The file is never written, so the crop step has nothing it can read, and its message
        // names the file.
        Crop_View cropView = open(new File(photo.getParent(), "missing.png"));

        cropAndReturn(cropView);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.png"));
    }
}
