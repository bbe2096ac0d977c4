/*
 * Runs the app under Robolectric instead of checking it. It resolves the launcher activity, builds
 * it with the launch intent and advances the main looper 3 s. It then renders the window's decor
 * view into a bitmap and saves that bitmap as a PNG. Nothing is asserted; the run fails only if a
 * step throws.
 */
package co.zallevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: Robolectric is the app's host here, so this starts the launcher activity
 * from the manifest's launcher intent, lets the 3 s splash pass and writes the screen to
 * target/screen.png. Run by `mvn -q test -Dtest=AppStart`; a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The launcher entry comes from the manifest, so the starting activity is not named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("co.zallevel");
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the paused main looper's work that falls due within 3000 ms, so delayed splash work
        // has happened before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if either side is 0, so the capture depends on the layout that
        // setup() has already done.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; its screen is in target/screen.png");
    }
}
