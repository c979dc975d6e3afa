/*
 * Robolectric tests for the erase screen: each one fills AppData.bitmap, builds EraseActivity, and
 * reads results from the final bitmap of the CutoutView, found as the last child of main_rel.
 * Touch gestures drive the Manual, Auto, Restore and Zoom modes; Undo and Redo are awaited by
 * polling; Save is followed into the editing screen, which must show the handed-over bitmap.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.function.BooleanSupplier;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.EraseActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.ImageEditingActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.CutoutView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.AppData;

// The erase screen, started as the app starts it: AppData.bitmap holds the picture, whose left
// half is one colour and right half a close one (their channels differ by 60 at most).
@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    /**
     * Only blue differs (50 against 110), so the default threshold keeps the halves apart while
     * threshold 90 treats them as alike.
     */
    private static final int LEFT = Color.rgb(200, 50, 50);
    private static final int RIGHT = Color.rgb(200, 50, 110);

    private EraseActivity activity;
    private RelativeLayout container;
    private CutoutView cutout;
    /**
     * w and h are the cutout bitmap's size, which may differ from the 40 x 30 picture, so every
     * point is computed from them.
     */
    private int w;
    private int h;

    @Before
    public void start() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(LEFT);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                picture.setPixel(x, y, RIGHT);
            }
        }
        AppData.bitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        container = activity.findViewById(R.id.main_rel);
        // Child 0 of the container is the overlay that Restore mode shows.
        cutout = (CutoutView) container.getChildAt(container.getChildCount() - 1);
        w = cutout.getFinalBitmap().getWidth();
        h = cutout.getFinalBitmap().getHeight();
    }

    @After
    public void reset() {
        AppData.bitmap = null;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        return cutout.getFinalBitmap().getPixel(x, y);
    }

    // Undo and Redo run on a worker that posts to the UI thread.
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 20 times, 100 ms apart (about 2 s), idling the main looper each time so
        // posted results land; the final assert fails if the state never came.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // A Manual stroke along y = h / 4; the finger runs 200 px (the starting offset) lower.
    private void manualStroke() {
        click(R.id.iv_Manual);
        // The finger at y = h/4 + 200 erases row h/4, moving from w/4 to 3w/4.
        Touch.drag(cutout, w / 4f, h / 4f + 200, w / 2f, h / 4f + 200, 3 * w / 4f, h / 4f + 200);
    }

    @Test
    public void manualStrokeErasesAboveTheFingerOnly() {
        manualStroke();
        assertEquals(0, Color.alpha(pixel(w / 2, h / 4)));
        assertEquals(0, Color.alpha(pixel(3 * w / 4, h / 4)));
        // w/8 lies left of where the stroke starts and h/4 + 60 well below its row, so both keep
        // their colour.
        assertEquals(LEFT, pixel(w / 8, h / 4));
        assertEquals(RIGHT, pixel(w / 2 + 10, h / 4 + 60));
    }

    @Test
    public void autoTapClearsItsColourButNotTheCloseOneBeside() {
        click(R.id.iv_Auto);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar1)).setProgress(300);
        Touch.tap(cutout, w / 4f, h / 2f);
        // The tap is on the left half, and pixels across that half, corner and bottom edge
        // included, clear while the right half stays.
        assertEquals(0, Color.alpha(pixel(2, 2)));
        assertEquals(0, Color.alpha(pixel(w / 4, h - 1)));
        assertEquals(RIGHT, pixel(3 * w / 4, h / 2));
        assertEquals(RIGHT, pixel(w - 1, 0));
    }

    @Test
    public void highThresholdClearsTheCloseColourToo() {
        click(R.id.iv_Auto);
        ((SeekBar) activity.findViewById(R.id.threshold_seekbar)).setProgress(90);
        Touch.tap(cutout, w / 4f, h / 2f + 200);
        // At threshold 90 the right half counts as similar, so even its far corner clears.
        assertEquals(0, Color.alpha(pixel(3 * w / 4, h / 2)));
        assertEquals(0, Color.alpha(pixel(w - 1, 0)));
    }

    @Test
    public void restoreBringsErasedPixelsBackAndShowsTheOverlay() {
        manualStroke();
        assertEquals(0, Color.alpha(pixel(w / 4 + 10, h / 4)));
        // The overlay stays hidden until Restore mode is chosen.
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        click(R.id.iv_Restore);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        Touch.drag(cutout, w / 4f, h / 4f + 200, 3 * w / 4f, h / 4f + 200);
        // A Restore stroke over the same row brings back the picture's own colours on both halves.
        assertEquals(LEFT, pixel(w / 4 + 10, h / 4));
        assertEquals(RIGHT, pixel(3 * w / 4 - 10, h / 4));
    }

    @Test
    public void zoomDragMovesTheContainer() {
        click(R.id.iv_Zoom);
        float before = container.getTranslationX();
        Touch.drag(container, 10, 10, 40, 20, 70, 30);
        // Three points 30 px apart in x move the container by 60 in total; only x is checked.
        assertEquals(before + 60, container.getTranslationX(), 0.01f);
    }

    @Test
    public void undoAndRedoTheStroke() throws InterruptedException {
        manualStroke();
        click(R.id.iv_Undo);
        // 5w/8 lies on the stroke in the right half, so Undo must give RIGHT back there and Redo
        // clear it again.
        waitFor(() -> pixel(5 * w / 8, h / 4) == RIGHT);
        click(R.id.iv_Redo);
        waitFor(() -> Color.alpha(pixel(5 * w / 8, h / 4)) == 0);
    }

    @Test
    public void saveHandsTheCutoutToTheEditingScreen() {
        manualStroke();
        click(R.id.iv_save);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), next.getComponent().getClassName());
        // The handed-over bitmap has the cutout's width, with the stroke still erased and the rest
        // kept.
        assertEquals(w, AppData.bitmap.getWidth());
        assertEquals(0, Color.alpha(AppData.bitmap.getPixel(w / 2, h / 4)));
        assertEquals(LEFT, AppData.bitmap.getPixel(w / 8, h / 4));
        ImageEditingActivity editing = Robolectric.buildActivity(ImageEditingActivity.class, next).setup().get();
        FrameLayout gallery = editing.findViewById(R.id.fl_gallery_img);
        ImageView shown = (ImageView) gallery.getChildAt(0);
        // The editing screen must show that very bitmap object in the first child of
        // fl_gallery_img.
        assertSame(AppData.bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backFinishes() {
        click(R.id.iv_Back);
        assertTrue(activity.isFinishing());
    }
}
