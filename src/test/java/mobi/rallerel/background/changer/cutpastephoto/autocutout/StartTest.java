/*
 * Robolectric test that resolves the package's launcher intent through the package manager, loads
 * the named class as an Activity subclass and builds it with that intent. It then checks that the
 * class is ImageEditingActivity and that its bottom panel is visible. The whole window is drawn
 * into a bitmap of the decor view's size before being written out.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: opens the screen that the launcher intent resolves to and writes a picture of
// it to target/screen.png.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheEditingScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the simple name is compared, so a class of that name in any package passes.
        assertEquals("ImageEditingActivity", screen.getSimpleName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomPanel).getVisibility());
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
