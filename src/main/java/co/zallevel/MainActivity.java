/*
 * Lets the user choose a photo and forwards it to Crop_View. The gallery button starts a pick over
 * external images, and the camera button starts a capture that writes into cameraFile.
 * onActivityResult tells the two apart by request code and passes the result on as an extra. Any
 * result other than RESULT_OK, a cancel included, starts nothing.
 */
package co.zallevel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import java.io.File;

/**
 * Picks the photo, from the gallery or the camera, and hands it to Crop_View: a gallery pick as
 * the Uri string GALLERY_PATH, a camera shot as the File IMAGE_PATH.
 */
public class MainActivity extends Activity {

    static final int PICK_GALLERY = 1;
    static final int PICK_CAMERA = 2;

    /**
     * The camera writes here, in the folder that Draww.saveImage also uses.
     */
    private final File cameraFile = new File(Environment.getExternalStorageDirectory()
            + "/Android/data/co.zallevel" + File.separator + "camera.jpg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The asset font is loaded once and applied to both buttons.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        ((Button) findViewById(R.id.gallery)).setTypeface(myTypeface);
        ((Button) findViewById(R.id.camera)).setTypeface(myTypeface);
    }

    public void gallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_GALLERY);
    }

    public void camera(View view) {
        // The folder is created before the capture so the camera has somewhere to write; mkdirs
        // simply returns false when it already exists.
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, PICK_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a cancel the data intent may be null, so this check comes before anything reads it.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent = new Intent(this, Crop_View.class);
        if (requestCode == PICK_GALLERY) {
            // A gallery result carries the picked content Uri in data; only its string form is
            // forwarded.
            intent.putExtra("GALLERY_PATH", data.getData().toString());
        } else {
            // Any other request code counts as the camera; data is not read because the shot is
            // already in cameraFile, and File goes in as a Serializable extra.
            intent.putExtra("IMAGE_PATH", cameraFile);
        }
        startActivity(intent);
    }
}
