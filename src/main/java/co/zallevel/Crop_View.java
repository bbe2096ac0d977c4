/*
 * Loads a photo named by the launching intent, either a gallery path string or a camera File,
 * scales it on a background thread to cover the screen width by three quarters of the screen
 * height, and shows it. The scaled result lives in the static croppedBitmap, which DrawingView
 * reads when it sizes itself. Skip passes the loaded photo on as it is, while Crop hands
 * sourcePath to the jq chain. onActivityResult then replaces croppedBitmap with the returned
 * image, scaled the same way, before opening Draww.
 */
package co.zallevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.jq;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class Crop_View extends Activity {

	private ImageView imageView;
	/**
	 * Static, so it keeps the last path given across instances; crop reads it.
	 */
	private static String sourcePath = null;
	int targetWidth; 
	int targetHeight;
	
	public static Bitmap croppedBitmap = null;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_view);		
		
		imageView = (ImageView) findViewById(R.id.img_crop);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf");
		
		TextView tv = (TextView)findViewById(R.id.skip);
		tv.setTypeface(tf);
		tv = (TextView)findViewById(R.id.crop);
		tv.setTypeface(tf);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();

			// Target size is the device width and 3/4 of the device height
			targetWidth = dm.widthPixels;
			// For example, a 1920-pixel-high screen gives 1440.
			targetHeight = (int) (dm.heightPixels * 0.75);
			
			// A photo from an earlier visit must not stand in for this one while it loads.
			croppedBitmap = null;
			// If both extras are present, two loads run and the IMAGE_PATH value overwrites
			// sourcePath; whichever task finishes last sets croppedBitmap.
			sourcePath = extras.getString("GALLERY_PATH");
			if (sourcePath != null)
				new ImageLoadTask().execute(sourcePath);
			
			File imagePath = (File) extras.get("IMAGE_PATH");						
			
			if (imagePath != null) {
				Log.d("CropView IMAGE_PATH", imagePath.toString());
				sourcePath = "file://" + imagePath.toString();				
				new ImageLoadTask().execute(sourcePath);
			}
			
			// The screen closes only when neither extra is given; with no extras at all it stays
			// open with nothing loaded.
			if (sourcePath == null && imagePath == null) {				
				Toast.makeText(this, "File Not Found", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Reading and scaling run in doInBackground off the UI thread; onPostExecute runs on the UI
	 * thread, where the ImageView may be touched.
	 */
	class ImageLoadTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			return loadScaledBitmap(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}		
		
		
		protected String loadScaledBitmap(String... params) {
			
			// Stays null when the image can't be read, which showResult reports with a toast.
			String result = null;
			try {
				// Only the scaled bitmap is published, so skip never sees the full-size one.
				Bitmap loaded = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(params[0]));
				croppedBitmap = scaleBitmapToFill(loaded, targetWidth, targetHeight, false);				
				result = "done";
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showResult(String result) {
			if ("done".equals(result))
				imageView.setImageBitmap(croppedBitmap);
			else
				Toast.makeText(Crop_View.this, "Could not load the image", Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * Scale a {@link Bitmap} so that it covers the desired size
	 * 
	 * @param source
	 *            {@link Bitmap} to be scale.
	 * @param aimWidth
	 *            desired width.
	 * @param aimHeight
	 *            desired height.
	 * @param filter
	 *            if <code>true</code> will apply a filter.
	 * @return a scaled {@link Bitmap}.
	 */
	public static Bitmap scaleBitmapToFill(Bitmap source, float aimWidth,
			float aimHeight, boolean filter) {
		// The larger ratio makes both sides reach the target; a 1000x500 source aimed at 1080x1440
		// gets max(1.08, 2.88) = 2.88 and becomes 2880x1440.
		final float scale = Math.max(aimWidth / source.getWidth(),
				aimHeight / source.getHeight());
		final int width = Math.round(scale * source.getWidth());
		final int height = Math.round(scale * source.getHeight());
		return Bitmap.createScaledBitmap(source, width, height, filter);
	}
	
	private void startCrop(Uri source) {				
		jq.K530Stsgst(source)
		.K530Stsgst(CropImageView.Guidelines.ON)
		.K530Stsgst(true)
		.K530Stsgst(Crop_View.this);
	}
	
	public void skip(View v) {		
		// Does nothing until the photo has loaded.
		if (croppedBitmap == null)
			return;
		startActivity(new Intent(Crop_View.this, Draww.class));
		finish();
	}
	
	public void crop(View v) {
		// With no source path the button does nothing.
		if (sourcePath != null) {
			startCrop(Uri.parse(sourcePath));				
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == jq.CROP_REQUEST) {
            // cropResult is read from the intent before the result code is checked, so the error
            // branch can use its message.
            jq.Wja3o2vx62 cropResult = jq.K530Stsgst(result);
            if (resultCode == RESULT_OK) {
            	try {
        			croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropResult.K530Stsgst());        			
        			croppedBitmap = scaleBitmapToFill(croppedBitmap, targetWidth, targetHeight, false);
        			
        			// Draww opens only after croppedBitmap holds the scaled crop, since
        			// DrawingView reads it; an IOException leaves this screen open.
        			startActivity(new Intent(Crop_View.this, Draww.class));
        			finish();            		
        		} catch (IOException e) {
        			e.printStackTrace();
        		} 
            } else if (resultCode == jq.CROP_ERROR) {
                // Any other result code, such as a cancel, is ignored and the screen stays.
                Toast.makeText(this, "Cropping failed: " + cropResult.K530Stsgst_2(), Toast.LENGTH_LONG).show();
            }
        }
    }
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
