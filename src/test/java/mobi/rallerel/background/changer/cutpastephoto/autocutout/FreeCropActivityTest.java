/*
 * Robolectric tests for picking a photo into the crop screen and for what the crop screen's Done
 * hands on. The photo goes in through AppData.sourceBitmap and the cut comes out through
 * AppData.bitmap, both cleared after each test; Done is expected to start the erase screen whether
 * or not an outline was drawn.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.EraseActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.FreeCropActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.ImageEditingActivity;
import util.AppData;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {
    // 100 x 100: red on the left half, blue on the right.
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        return photo;
    }

    @After
    public void clear() {
        AppData.bitmap = null;
        AppData.sourceBitmap = null;
    }

    @Test
    public void pickingAPhotoOpensTheCropScreenWithIt() {
        ImageEditingActivity editing = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        editing.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editing).getNextStartedActivityForResult();
        // The gallery button must start a chooser for result under request code 110.
        assertEquals(110, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        // Robolectric's MediaStore returns a blank 100 x 100 picture for any uri, so this checks the
        // hand-over: after the result, AppData.sourceBitmap is set and the crop screen starts.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(editing).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Only the hand-over is checked, not the picture's content.
        assertNotNull(AppData.sourceBitmap);
        assertEquals(FreeCropActivity.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
    }

    private FreeCropActivity cropScreen() {
        AppData.sourceBitmap = photo();
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    private static void done(FreeCropActivity crop) {
        crop.findViewById(R.id.crop_done).performClick();
        // Done always goes on to the erase screen.
        assertEquals(EraseActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneKeepsOnlyWhatTheOutlineHolds() {
        FreeCropActivity crop = cropScreen();
        View cropView = ((FrameLayout) crop.findViewById(R.id.crop_area)).getChildAt(0);
        // Where picture point (x, y) lies on the screen: the photo is fitted and centred.
        float scale = Math.min(cropView.getWidth() / 100f, cropView.getHeight() / 100f);
        // For example, a 300 x 200 view gives scale 2, left 50 and top 0, so picture point (20,
        // 20) lands at screen point (90, 40).
        float left = (cropView.getWidth() - 100 * scale) / 2;
        float top = (cropView.getHeight() - 100 * scale) / 2;
        // A triangle over both halves: (20, 20), (80, 20), (20, 80).
        Touch.drag(cropView, left + 20 * scale, top + 20 * scale, left + 80 * scale, top + 20 * scale,
                left + 20 * scale, top + 80 * scale);
        done(crop);

        Bitmap cut = AppData.bitmap;
        // The cut is cropped to the outline's bounds, 20 to 80 on each axis, so about 60 x 60; the
        // delta of 1 allows for rounding.
        assertEquals(60, cut.getWidth(), 1);
        assertEquals(60, cut.getHeight(), 1);
        // Cut point (10, 10) is photo point (30, 30) in the red half; (40, 5) is photo point (60,
        // 25), blue and inside since 60 + 25 = 85 < 100, while (55, 55) is photo point (75, 75),
        // past the side x + y = 100.
        assertEquals(Color.RED, cut.getPixel(10, 10));
        assertEquals(Color.BLUE, cut.getPixel(40, 5));
        // Beyond the triangle's long side.
        assertEquals(Color.TRANSPARENT, cut.getPixel(55, 55));
    }

    @Test
    public void doneWithNoOutlineHandsOnTheWholePhoto() {
        FreeCropActivity crop = cropScreen();
        done(crop);
        // sameAs compares size and pixels, so a copy of the source passes as well as the same
        // object.
        assertTrue(AppData.sourceBitmap.sameAs(AppData.bitmap));
    }
}
