package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.jq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image-cropper library's crop screen, which no registry here serves. It has no
 * layout and asks no user: with a fixed aspect ratio it keeps the largest centred square of the
 * source, else the whole image, writes it to the cache folder and returns its Uri; a source that
 * can't be read returns result 204 with the exception.
 */
public class CropScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Bitmap source = decode((Uri) request.getParcelableExtra(jq.SOURCE));
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap cropped = request.getBooleanExtra(jq.FIXED_ASPECT_RATIO, false)
                    ? Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                            (source.getHeight() - side) / 2, side, side)
                    : source;
            // Every run writes the same cache file, so a new crop overwrites the last; the library
            // by default writes a new JPEG temp file each time instead.
            File output = new File(getCacheDir(), "cropped.png");
            try (OutputStream out = new FileOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.putExtra(jq.OUTPUT, Uri.fromFile(output));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            result.putExtra(jq.ERROR, e);
            setResult(jq.CROP_ERROR, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            return bitmap;
        }
    }
}
