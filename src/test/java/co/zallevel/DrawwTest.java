/*
 * Checks the Draww editing screen and its DrawingView. setUp puts a 320×352 photo, orange on the
 * left half and grey on the right, into Crop_View.croppedBitmap and starts Draww with the draw
 * tool chosen. Strokes arrive as down, move and up touch events, and real draw traversals replay
 * them. The tests read pixels from DrawingView.strokeLayer, from Draww.adjustedBitmap and from the
 * saved final.jpg. Brush size, the eraser, recolouring, exposure, saving and the static toolMode
 * reset on Back are all covered.
 */
package co.zallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
public class DrawwTest {

    /**
     * With a brightening of 50, only the left red channel clamps: 230 + 50 = 280 becomes 255, 100
     * becomes 150 and 40 becomes 90. Each grey channel goes from 64 to 114.
     */
    private static final int LEFT = Color.rgb(230, 100, 40), RIGHT = Color.rgb(64, 64, 64);

    private Draww draww;
    private DrawingView drawing;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // frames are drawn as on a device, so DrawingView.onDraw replays the strokes
        ShadowView.setUseRealDrawTraversals(true);
        // the photo as Crop_View leaves it, 320×352 here: left half orange, right half dark grey
        Bitmap photo = Bitmap.createBitmap(320, 352, Bitmap.Config.ARGB_8888);
        photo.eraseColor(LEFT);
        for (int x = 160; x < 320; x++) {
            for (int y = 0; y < 352; y++) {
                photo.setPixel(x, y, RIGHT);
            }
        }
        // Draww reads its photo from this static field, so the field must be set before the
        // activity is built.
        Crop_View.croppedBitmap = photo;
        draww = Robolectric.buildActivity(Draww.class).setup().get();
        drawing = draww.findViewById(R.id.drawing);
        // Selects the brush so that the strokes paint.
        click(R.id.draw_btn);
    }

    /** A tap, then the frames that follow it. */
    private void click(int id) {
        draww.findViewById(id).performClick();
        // Runs main-looper work due within the next 100 ms, such as the redraw that the tap asked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger stroke from (x1, y) to (x2, y). */
    private void stroke(float x1, float x2, float y) {
        // One timestamp serves all three events, because the view uses only their actions and
        // positions.
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // A move at the midpoint, x 160 for a stroke from 40 to 280, gives the path a segment
        // before the finger lifts.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int layerAlpha(int x, int y) {
        // Reads 0 where nothing is painted or where paint was erased, and up to 255 where paint
        // lies fully.
        return Color.alpha(drawing.strokeLayer.getPixel(x, y));
    }

    private boolean shown(int id) {
        return draww.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the blue, green and red bytes within 6 each and ignores alpha, because JPEG saving
     * shifts colours slightly.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 6);
        }
    }

    @Test
    public void paintsErasesAndTheSliderSetsTheBrushSize() {
        assertTrue(shown(R.id.size_block));
        stroke(40, 280, 60);
        // ORing in 0xFF000000 makes alpha opaque, so only the colour of the default brush is
        // compared.
        assertEquals(Color.RED, drawing.strokeLayer.getPixel(160, 60) | 0xFF000000);
        // Measured 20 px below the stroke at y 60, where a thin brush only just reaches.
        int thinEdge = layerAlpha(160, 80);

        ((SeekBar) draww.findViewById(R.id.sizes)).setProgress(9);
        stroke(40, 280, 200);
        // a wider brush paints further from its line
        assertTrue(layerAlpha(160, 220) > 4 * thinEdge);

        click(R.id.erase_btn);
        assertTrue(shown(R.id.size_block));
        // The erase stroke from x 20 to 300 covers the first line, and the line at y 200 is left
        // alone.
        stroke(20, 300, 60);
        assertTrue(layerAlpha(160, 60) < 4);
        assertTrue(layerAlpha(160, 200) > 0x40);
    }

    @Test
    public void backPageRecoloursAndSetsExposure() {
        stroke(40, 280, 60);

        // Turning the page shows view_back and opens the hair-type dialog.
        click(R.id.fontt3); // Next
        assertTrue(shown(R.id.view_back));
        assertFalse(shown(R.id.view_front));
        AlertDialog hairType = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hairType.isShowing());
        // Choosing the first item moves the saturate slider to 307.
        shadowOf(hairType).clickOnItem(0); // Dark Hair
        assertEquals(307, ((SeekBar) draww.findViewById(R.id.saturate)).getProgress());

        click(R.id.colorss);
        assertTrue(shown(R.id.size_blockk));
        click(R.id.size_14); // black
        // Recolouring turns the existing stroke pixels black while they stay painted.
        assertEquals(Color.BLACK, drawing.strokeLayer.getPixel(160, 60) | 0xFF000000);
        assertTrue(layerAlpha(160, 60) > 0);

        click(R.id.exposure);
        assertTrue(shown(R.id.size_block_2));
        assertFalse(shown(R.id.size_blockk));
        ((SeekBar) draww.findViewById(R.id.bright)).setProgress(150);
        // The slider starts a background adjustment, and the indicator stays visible until its
        // result is posted to the main looper; the following idle delivers that result.
        assertTrue(shown(R.id.pb_loading_indicator));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.pb_loading_indicator));
        // 50 added to each channel, clamped at 255
        assertEquals(Color.rgb(255, 150, 90), Draww.adjustedBitmap.getPixel(10, 10));
        assertEquals(Color.rgb(114, 114, 114), Draww.adjustedBitmap.getPixel(300, 10));

        click(R.id.fontt6); // Back
        assertTrue(shown(R.id.view_front));
        assertFalse(shown(R.id.view_back));
    }

    @Test
    public void doneSavesPhotoStrokesAndLogoThenOpensLast() {
        // Painted over the grey right half, so at (240, 60) red shows against equal grey channels.
        stroke(180, 300, 60);
        click(R.id.fontt3); // Next
        // Dismissed without a choice, so the hair type is left unset.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // two slider moves; Done waits for both tasks, not just the first
        ArrayDeque<Runnable> background = new ArrayDeque<>();
        // Background tasks are now queued instead of run, so the test decides when each one
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ((SeekBar) draww.findViewById(R.id.bright)).setProgress(120);
        ((SeekBar) draww.findViewById(R.id.bright)).setProgress(150);
        // Only the first task finishes, so the Done tap must wait: the indicator shows and the
        // activity stays open.
        background.poll().run();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.fontt7); // Done
        assertTrue(shown(R.id.pb_loading_indicator));
        assertFalse(draww.isFinishing());
        background.poll().run();
        shadowOf(Looper.getMainLooper()).idle();

        // Both adjustments are finished now, so this Done tap saves and moves on.
        click(R.id.fontt7);

        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
                "Android/data/co.zallevel/final.jpg").getPath());
        // Saved at the photo's own size.
        assertEquals(320, saved.getWidth());
        assertEquals(352, saved.getHeight());
        // the photo as brightened by 50
        assertColor(Color.rgb(255, 150, 90), saved.getPixel(10, 10));
        int stroke = saved.getPixel(240, 60);
        // The red stroke lies over grey that was brightened to 114 in every channel, so red must
        // clearly exceed green.
        assertTrue(Color.red(stroke) > Color.green(stroke) + 25);
        // the logo block, 250×100 at (width - 300, height - 100)
        assertColor(Color.WHITE, saved.getPixel(25, 257));
        assertColor(Color.WHITE, saved.getPixel(265, 347));
        assertColor(Color.rgb(255, 150, 90), saved.getPixel(15, 300));
        assertColor(Color.rgb(114, 114, 114), saved.getPixel(275, 300));
        assertEquals(Last.class.getName(), shadowOf(draww).getNextStartedActivity().getComponent().getClassName());
        assertTrue(draww.isFinishing());
        // Done clears the shared photo after saving.
        assertNull(Crop_View.croppedBitmap);
    }

    @Test
    public void helpAndBothWaysBackResetTheTool() {
        click(R.id.fontt2); // Help
        assertEquals("Help on Progress", ShadowToast.getTextOfLatestToast());

        click(R.id.fontt1); // Back
        assertTrue(draww.isFinishing());
        // toolMode is static and outlives the activity, so both ways back must reset it to 0;
        // choosing the eraser sets it to 2.
        assertEquals(0, Draww.toolMode);

        Draww again = Robolectric.buildActivity(Draww.class).setup().get();
        again.findViewById(R.id.erase_btn).performClick();
        assertEquals(2, Draww.toolMode);
        // A hardware back press, key down then key up, must reach the same reset.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(0, Draww.toolMode);
    }
}
