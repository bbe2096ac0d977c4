/*
 * Checks MainActivity's two routes to Crop_View. click() taps a button and returns the request it
 * started. receiveResult then feeds a result back into the activity. Each test checks the request
 * intent and the extra that Crop_View receives, and also that a cancelled result starts nothing.
 */
package co.zallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets a freshly resumed
     * activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent cropViewStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Crop_View.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private ShadowActivity.IntentForResult click(int button) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The pick or capture was also recorded as a plain start. Clearing it leaves the forward
        // to Crop_View as the next started activity.
        shadowOf(main).clearNextStartedActivities();
        return request;
    }

    @Test
    public void galleryPickGoesToCropViewAsGalleryPath() {
        ShadowActivity.IntentForResult pick = click(R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A content Uri like the ones a gallery returns; its string must pass through unchanged.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(photo.toString(), cropViewStarted().getStringExtra("GALLERY_PATH"));
    }

    @Test
    public void cameraShotGoesToCropViewAsImagePathAndCancelStartsNothing() {
        ShadowActivity.IntentForResult shot = click(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the folder is compared, as the parent of the output path.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/co.zallevel"),
                new File(output.getPath()).getParentFile());

        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A RESULT_OK with null data still works for the camera, because the path comes from
        // cameraFile and not from the data.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(new File(output.getPath()), cropViewStarted().getSerializableExtra("IMAGE_PATH"));
    }
}
