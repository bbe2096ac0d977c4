/*
 * Custom view that paints and erases blurred strokes over a photo. The photo, taken from
 * Crop_View.croppedBitmap or later Draww.adjustedBitmap, is the view background. Strokes go into a
 * separate transparent bitmap, strokeLayer, so CLEAR erasing removes only strokes and lets the
 * photo show through. Each finished stroke is copied into drawnPaths or erasedPaths with its
 * width, and strokeModes records their combined order. Setting redrawState to 1 makes the next
 * onDraw clear the layer and replay every stroke with the current paint, which is how colour,
 * alpha and filter changes reach earlier strokes.
 */
package co.zallevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

	public Bitmap strokeLayer;
	
	private Path currentPath;
	private Paint bitmapPaint;
	private Paint paint;	
	private Canvas drawCanvas;
	/**
	 * Draw and erase strokes sit in separate lists; strokeModes keeps their joint order so a
	 * replay can walk each list with its own counter.
	 */
	private List<Path> drawnPaths = new ArrayList<Path>();
	private List<Float> drawnWidths = new ArrayList<Float>();
	private List<Path> erasedPaths = new ArrayList<Path>();
	private List<Float> erasedWidths = new ArrayList<Float>();
	private List<Integer> strokeModes = new ArrayList<Integer>();//0 - draw, 1 - erase
	private int paintAlpha = 0xFF;
	/**
	 * This value carries no alpha bits; the paint's alpha comes from setPaintAlpha.
	 */
	private int brushColor = 0xFF0000;
	private boolean erasing = false;
	private float brushSize;
	private float lastBrushSize;
	/**
	 * With redrawState 0, onDraw only composites the layer and a preview; with 1, it replays all
	 * strokes and resets the value to 0.
	 */
	int strokeCount = 0, redrawState = 0;
	
	int viewWidth, viewHeight;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		brushSize = 30;
		lastBrushSize = brushSize;
		currentPath = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(brushColor);
		paint.setStrokeWidth(brushSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setMaskFilter(new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL));
		paint.setStrokeMiter(10.5f);
		paint.setPathEffect(new CornerPathEffect(10));

		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		viewWidth = dm.widthPixels;
		// Same target as Crop_View: full screen width by three quarters of the height, not the w
		// and h passed in.
		viewHeight = (int) (dm.heightPixels * 0.75);
		
		// The fitted photo is used only to learn the layer size. A 2880x1440 croppedBitmap fitted
		// into 1080x1440 gets min(0.375, 1.0) and is 1080x540.
		if (Crop_View.croppedBitmap != null)
			strokeLayer = DrawingView.scaleBitmapToFit(Crop_View.croppedBitmap, viewWidth, viewHeight, false);
		else
			strokeLayer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

		// A blank transparent bitmap of that size replaces it, so photo pixels never enter the
		// stroke layer.
		strokeLayer = Bitmap.createBitmap(strokeLayer.getWidth(), strokeLayer.getHeight(), Bitmap.Config.ARGB_8888);
		
		drawCanvas = new Canvas(strokeLayer);		
		
		ViewGroup.LayoutParams params = getLayoutParams();		
		
		// size the view to match the drawing bitmap
		params.width = strokeLayer.getWidth();
		params.height = strokeLayer.getHeight();
		
		this.setLayoutParams(params);
		
		if (Crop_View.croppedBitmap != null) {
			setImage(DrawingView.scaleBitmapToFit(Crop_View.croppedBitmap, viewWidth, viewHeight, false));
		}
		else {
			setBackgroundColor(Color.WHITE);
		}
		
		Log.d("Chala", "OnSizeChanged");
	}

	/**
	 * Scale a {@link Bitmap} so that it fits inside the desired size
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
	public static Bitmap scaleBitmapToFit(Bitmap source, float aimWidth,
			float aimHeight, boolean filter) {
		// The smaller ratio keeps both sides within the target; a 1000x500 source into 1080x1440
		// gets 1.08 and becomes 1080x540.
		final float scale = Math.min(aimWidth / source.getWidth(),
				aimHeight / source.getHeight());
		final int width = Math.round(scale * source.getWidth());
		final int height = Math.round(scale * source.getHeight());
		return Bitmap.createScaledBitmap(source, width, height, filter);
	}
	
	public void setImage(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
        // setBackground exists from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	setBackground(drawable);
        }
        else {
        	setBackgroundDrawable(drawable);
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("Chala", "OnDraw");
		Log.d("Chala", strokeCount + "  " +redrawState);
		if (redrawState == 0) {
			Paint lastStrokePaint = new Paint();
			if (erasing) {
				// The preview is white while erasing, because the real erase happens only on
				// release.
				lastStrokePaint.setColor(Color.WHITE);
			} else {
				lastStrokePaint.setColor(brushColor);
			}
			// half transparent preview of the current stroke
			lastStrokePaint.setAlpha(Math.round(127.5f));
			lastStrokePaint.setStrokeWidth(brushSize);
			lastStrokePaint.setStyle(Paint.Style.STROKE);
			lastStrokePaint.setStrokeJoin(Paint.Join.ROUND);
			lastStrokePaint.setStrokeCap(Paint.Cap.ROUND);
			lastStrokePaint.setMaskFilter(new BlurMaskFilter(18,
					BlurMaskFilter.Blur.NORMAL));
			lastStrokePaint.setStrokeMiter(10.5f);
			lastStrokePaint.setPathEffect(new CornerPathEffect(10));

			canvas.drawBitmap(strokeLayer, 0, 0, bitmapPaint);
			// The stroke in progress is drawn only onto the screen canvas at alpha 128
			// (Math.round(127.5f)), not into the layer.
			canvas.drawPath(currentPath, lastStrokePaint);
		} else {
			redrawState = 0;
			int i = 0, j = 0;
			// The layer is wiped first so the replay starts from empty and strokes are not drawn
			// twice.
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			/*
			 * Going to redraw all the strokes from one bitmap to the other from
			 * scratch, based on the stroke modes and order
			 */
			
			for(Integer strokeMode : strokeModes) {
				if (strokeMode == 0) {
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.XOR));
					// i and j advance only in their own lists; modes [0, 1, 0] replay
					// drawnPaths[0], erasedPaths[0], then drawnPaths[1].
					paint.setStrokeWidth(drawnWidths.get(i));
					drawCanvas.drawPath(drawnPaths.get(i++), paint);
				} else if (strokeMode == 1) {
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
					paint.setStrokeWidth(erasedWidths.get(j));
					drawCanvas.drawPath(erasedPaths.get(j++), paint);
					// After each erase the paint returns to XOR, so it is left in drawing mode.
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.XOR));
				}
			}

			canvas.drawBitmap(strokeLayer, 0, 0, bitmapPaint);
			// currentPath is normally empty here, since it is reset on release.
			canvas.drawPath(currentPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only tool modes 1 and 2 record strokes; in other modes the touch is still consumed.
		if (Draww.toolMode == 1 || Draww.toolMode == 2) {
			float touchX = event.getX();
			float touchY = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				currentPath.moveTo(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				currentPath.lineTo(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				currentPath.lineTo(touchX, touchY);
				// The stroke is committed to the layer at once, and redrawState 1 also makes the
				// next frame replay the full history.
				drawCanvas.drawPath(currentPath, paint);
				Log.d("Chala", "onTouch");
				redrawState = 1;
				if (!erasing) {
					// The path is copied because currentPath is reset and reused for the next
					// stroke.
					drawnPaths.add(new Path(currentPath));
					drawnWidths.add(brushSize);
					strokeModes.add(0);
				} else {
					erasedPaths.add(new Path(currentPath));
					erasedWidths.add(brushSize);
					strokeModes.add(1);
				}
				currentPath.reset();
				break;
			default:
				// Other actions, such as cancel, are not handled and cause no redraw.
				return false;
			}

			invalidate();
			return true;
		}
		return true;
	}

	public void setColor(String newColor) {
		// set color
		if (newColor.startsWith("#")) {
			// Strings without a leading # are ignored; Color.parseColor throws
			// IllegalArgumentException on a malformed hex value.
			brushColor = Color.parseColor(newColor);
			// 50 percent becomes round(127.5) = 128, and the forced replay repaints all earlier
			// strokes in the new colour.
			setPaintAlpha(50);
			redrawState = 1;
			invalidate();
		}
	}

	public void setBrushSize(float newSize){
		// The value is in dp; at density 2.0, 20 becomes 40 pixels. Past strokes keep their own
		// stored widths.
		brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize,getResources().getDisplayMetrics());
	    paint.setStrokeWidth(brushSize);
	}

	public void setLastBrushSize(float lastSize){
			lastBrushSize=lastSize;
		}

	public float getLastBrushSize(){
	 	return lastBrushSize;
	}

	public void setErase(boolean isErase){
		//set erase true or false
	 	erasing=isErase;
	        // CLEAR makes a stroke wipe layer pixels, while XOR is the drawing mode.
	        if(erasing) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	 	else paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
	    }
	
	public void setPaintAlpha(int newAlpha) {
		// A percentage from 0 to 100 becomes 0 to 255.
		paintAlpha = Math.round((float) newAlpha / 100 * 255);
		// setColor also overwrites alpha, so setAlpha must follow it.
		paint.setColor(brushColor);
		paint.setAlpha(paintAlpha);
	}

	public void restoreBackground(View view) {
		if (Draww.adjustedBitmap != null) {
			// The background is fitted to the same target as in onSizeChanged, and the strokes are
			// replayed on top.
			setImage(DrawingView.scaleBitmapToFit(Draww.adjustedBitmap, viewWidth, viewHeight, false));
		}
		redrawState = 1;//to force redraw of bitmap
		invalidate();
	}
	
	public void setColorFilter(ColorMatrixColorFilter colorFilter){
	    // The filter sits on the shared paint, so the forced replay applies it to every stored
	    // stroke.
	    paint.setColorFilter(colorFilter);
	    setPaintAlpha(50);
	    redrawState = 1;//to force redraw of bitmap
		invalidate();
	}
}
