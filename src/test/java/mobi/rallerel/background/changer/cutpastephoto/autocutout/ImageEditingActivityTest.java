/*
 * Robolectric tests that build the editing activity on a 40 x 40 picture of one colour, drive it
 * with clicks, taps, drags and a pinch, and check results by drawing views into bitmaps and
 * reading pixels. AppData.bitmap is filled before the activity is built, and every pixel check
 * expects the unfiltered picture to give back exactly that colour. resetStatics clears the statics
 * that the activity and the tests write, so no test starts from another's leftovers. Helpers tap
 * list items at their centres and locate a sticker's handles by the mean position of their colour.
 * The last test passes single colours through ColorFilterUtils.createAdjustFilter with no activity
 * involved.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.ImageEditingActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.SplashExit.activities.S_ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.AppData;
import util.ColorFilterUtils;

// The editing screen, started on a 40 x 40 cut-out of one colour, and its adjust filter.
@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {
    /**
     * An unfiltered picture must give this colour back exactly; the tone, adjust and save checks
     * work from its channels 60, 120 and 180.
     */
    private static final int COLOUR = Color.rgb(60, 120, 180);
    /**
     * spot matches these colours exactly, so a sticker that draws no BLUE pixel counts as one
     * whose handles are hidden.
     */
    private static final int BLUE = 0xFF1E88E5, RED = 0xFFE53935; // a sticker's handles
    private ImageEditingActivity activity;

    @Before
    public void start() {
        // Set before buildActivity, because the tests expect the activity to start on this
        // picture.
        AppData.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        AppData.bitmap.eraseColor(COLOUR);
        activity = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        // Runs the work already posted to the main looper, so layout is finished before any view
        // is drawn or measured.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStatics() {
        // Static fields live on across tests in the same JVM, so each one the activity or a test
        // writes is cleared here.
        AppData.bitmap = null;
        AppData.savedImagePath = null;
        ImageEditingActivity.currentSticker = null;
        ImageEditingActivity.selectedFrame = 0;
        ImageEditingActivity.resultBitmap = null;
    }

    private void idle() {
        // Advances the main looper's clock by 100 ms, so delayed posts run as well as those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        // performClick returns false when no click listener is set, so this also checks that the
        // button is wired.
        assertTrue(v(id).performClick());
        idle();
    }

    private void tapItem(int listId, int position) {
        // getChildAt indexes the children attached now, so in a recycling list the position counts
        // from the first one on screen.
        View item = ((ViewGroup) v(listId)).getChildAt(position);
        Touch.tap(v(listId), (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
        idle();
    }

    private ImageView picture() {
        // The picture is taken to be the first child of the gallery frame; its filter, translation
        // and scale are read from it.
        return (ImageView) ((ViewGroup) v(R.id.fl_gallery_img)).getChildAt(0);
    }

    private static Bitmap draw(View view) {
        // Uses the laid-out size; a view that was never measured has zero width, and createBitmap
        // throws on that.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private int pictureCentre() { // the picture fills the 320 x 320 square
        // With a one-colour picture, any filter or effect shows at this middle pixel.
        return draw(picture()).getPixel(160, 160);
    }

    // The mean position of the pixels of this colour in the view's drawing, or null if none.
    private static PointF spot(View view, int colour) {
        // Exact colour matches are summed and averaged, so pixels at (10, 10), (11, 10), (10, 11)
        // and (11, 11) give (10.5, 10.5); anti-aliased edge pixels fail the match and are left
        // out.
        Bitmap b = draw(view);
        float x = 0, y = 0, n = 0;
        for (int j = 0; j < b.getHeight(); j++) {
            for (int i = 0; i < b.getWidth(); i++) {
                if (b.getPixel(i, j) == colour) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return n == 0 ? null : new PointF(x / n, y / n);
    }

    private boolean shows(int viewId, int resId) {
        // sameAs compares size, config and every pixel against the decoded resource; a drawable
        // that is not a BitmapDrawable makes the cast throw.
        return ((BitmapDrawable) ((ImageView) v(viewId)).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    private ViewGroup addStickers(int count) {
        // Each tap on item i adds a sticker on top of the layer, and that sticker becomes
        // currentSticker, as the checks below require.
        click(R.id.sticker);
        for (int i = 0; i < count; i++) {
            tapItem(R.id.hlv_sticker, i);
        }
        ViewGroup layer = (ViewGroup) v(R.id.fl_sticker);
        assertEquals(count, layer.getChildCount());
        assertSame(layer.getChildAt(count - 1), ImageEditingActivity.currentSticker);
        return layer;
    }

    @Test
    public void choosingABackgroundShowsIt() {
        // b1 shows before any choice, and item 2 of the frame list gives b3.
        assertTrue(shows(R.id.frame_img, R.drawable.b1));
        tapItem(R.id.hlv_frame, 2);
        assertTrue(shows(R.id.frame_img, R.drawable.b3));
    }

    @Test
    public void eachAdjustBarFiltersThePictureAndTenLeavesIt() {
        click(R.id.adjust);
        // Each pair is the button that reveals a bar and the bar itself.
        int[][] bars = {{R.id.brightbtn, R.id.seek_brightness}, {R.id.contrsatbtn, R.id.seek_contrast},
                {R.id.saturationbtn, R.id.seek_saturation}, {R.id.huebtn, R.id.seek_hue}};
        for (int[] bar : bars) {
            click(bar[0]);
            SeekBar seek = (SeekBar) v(bar[1]);
            assertEquals(View.VISIBLE, seek.getVisibility());
            // The tap moves the thumb to 60% of the width; the progress must pass 40, and the
            // picture centre must change.
            Touch.tap(seek, seek.getWidth() * 0.6f, seek.getHeight() / 2f);
            assertTrue(seek.getProgress() > 40);
            assertNotEquals(COLOUR, pictureCentre());
            // Progress 10 is the neutral point: after setting it, the centre must be exactly
            // COLOUR again.
            seek.setProgress(10);
            assertEquals(COLOUR, pictureCentre());
        }
    }

    @Test
    public void effectThenOriginal() {
        click(R.id.effect);
        click(R.id.filter_op);
        assertEquals(View.VISIBLE, v(R.id.HL_Effact).getVisibility());
        // The grey effect is checked as equal red, green and blue channels.
        click(R.id.ef1); // grey
        int grey = pictureCentre();
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        click(R.id.ef_original);
        // Original removes the colour filter instead of setting a neutral one.
        assertNull(picture().getColorFilter());
        assertEquals(COLOUR, pictureCentre());
    }

    @Test
    public void toneMultipliesThePicture() {
        click(R.id.effect);
        click(R.id.tonning_op);
        // Tone multiplies each channel by the tone's channel over 255: red 60 * 255 / 255 = 60,
        // green 120 * 102 / 255 = 48, blue 180 * 102 / 255 = 72, within 1 for rounding.
        tapItem(R.id.hlv_colorfilter, 1); // #FF6666
        int c = pictureCentre();
        assertEquals(60, Color.red(c), 1);
        assertEquals(120 * 0x66 / 255, Color.green(c), 1);
        assertEquals(180 * 0x66 / 255, Color.blue(c), 1);
    }

    @Test
    public void overlayShowsWithOpacityAndItemZeroHidesIt() {
        View overlay = v(R.id.overlay_img);
        SeekBar opacity = (SeekBar) v(R.id.seek_opacity);
        click(R.id.overlay);
        tapItem(R.id.hlv_overlay, 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(shows(R.id.overlay_img, R.drawable.galaxy_00001));
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // The tap at the bar's middle must land between 60 and 200, and the overlay's alpha must
        // be progress / 255, e.g. about 0.502 at 128.
        Touch.tap(opacity, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        assertTrue(opacity.getProgress() > 60 && opacity.getProgress() < 200);
        assertEquals(opacity.getProgress() / 255f, overlay.getAlpha(), 1e-6);
        // Item 0 of the overlay list stands for no overlay and hides the view.
        tapItem(R.id.hlv_overlay, 0);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void stickersAreAddedMovedAndSelectedByTap() {
        ViewGroup layer = addStickers(2);
        View below = layer.getChildAt(0), top = layer.getChildAt(1);
        // Only the selected sticker draws its handles, so the one below shows no BLUE.
        assertNull(spot(below, BLUE));
        PointF handle = spot(top, BLUE);
        // A drag from the centre by (80, 10) in two moves must move the handle by the same offset,
        // so the sticker follows the finger one to one.
        assertTrue(Touch.drag(layer, 160, 160, 200, 160, 240, 170));
        PointF moved = spot(top, BLUE);
        assertEquals(handle.x + 80, moved.x, 0.5);
        assertEquals(handle.y + 10, moved.y, 0.5);
        // The top one has left the centre: a tap there reaches the one below.
        assertTrue(Touch.tap(layer, 160, 160));
        // The tapped sticker becomes current, and only it draws handles.
        assertSame(below, ImageEditingActivity.currentSticker);
        assertNotNull(spot(below, BLUE));
        assertNull(spot(top, BLUE));
    }

    @Test
    public void stickerHandlesScaleAndDelete() {
        ViewGroup layer = addStickers(2);
        View top = layer.getChildAt(1);
        PointF corner = spot(top, BLUE);
        // BLUE and RED are taken as opposite corners, so the gap between their x values is the
        // sticker's drawn width.
        float size = corner.x - spot(top, RED).x;
        // Half as far again from the centre (160, 160).
        assertTrue(Touch.drag(layer, corner.x, corner.y, corner.x * 1.5f - 80, corner.y * 1.5f - 80));
        PointF scaled = spot(top, BLUE), red = spot(top, RED);
        // Scaling about the centre must grow the gap between opposite corners by the same 1.5,
        // within one pixel.
        assertEquals(size * 1.5f, scaled.x - red.x, 1);
        assertEquals(size * 1.5f, scaled.y - red.y, 1);
        // Tapping the RED handle deletes the selected sticker, so only the lower one must remain.
        assertTrue(Touch.tap(layer, red.x, red.y));
        assertEquals(1, layer.getChildCount());
        assertNotSame(top, layer.getChildAt(0));
    }

    @Test
    public void dragMovesAndPinchZoomsThePicture() {
        View main = v(R.id.fl_main);
        // Two moves of (15, 10) must add up to a (30, 20) translation, so each move counts from
        // the previous point and none is lost.
        assertTrue(Touch.drag(main, 160, 160, 175, 170, 190, 180));
        assertEquals(30, picture().getTranslationX(), 0.01);
        assertEquals(20, picture().getTranslationY(), 0.01);
        // Two fingers 80 apart spread to 240 apart.
        PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
        props[1].id = 1;
        // 256 is 1 << ACTION_POINTER_INDEX_SHIFT, so the second down and the first up name pointer
        // index 1.
        int[] actions = {ACTION_DOWN, ACTION_POINTER_DOWN | 256, ACTION_MOVE, ACTION_MOVE, ACTION_POINTER_UP | 256, ACTION_UP};
        // Half the gap for each event: 40 for the downs, then 80 and 120 for the moves, so the gap
        // goes from 80 to 240 and the scale must be 240 / 80 = 3.
        float[] half = {40, 40, 80, 120, 120, 120};
        for (int i = 0; i < 6; i++) {
            PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
            at[0].x = 160 - half[i];
            at[1].x = 160 + half[i];
            at[0].y = at[1].y = 160;
            // Events 0 and 5, the first down and the last up, carry one pointer; i % 5 == 0 picks
            // exactly those, and the rest carry two.
            main.dispatchTouchEvent(obtain(0, 0, actions[i], i % 5 == 0 ? 1 : 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(3, picture().getScaleX(), 0.01);
        assertEquals(3, picture().getScaleY(), 0.01);
    }

    // Background b3, brightness 50 and a sticker, then Revert and the dialog's button.
    private void editAndRevert(int button) {
        tapItem(R.id.hlv_frame, 2);
        ((SeekBar) v(R.id.seek_brightness)).setProgress(50);
        addStickers(1);
        // Revert must ask through an AlertDialog first, and the button passed in decides whether
        // the edits are undone.
        click(R.id.reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void revertYesRestoresEverything() {
        editAndRevert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(COLOUR, pictureCentre());
        assertTrue(shows(R.id.frame_img, R.drawable.b1));
        // Revert must set all four adjust bars back to the neutral 10, not only brightness, which
        // was the one changed.
        for (int id : new int[]{R.id.seek_brightness, R.id.seek_contrast, R.id.seek_saturation, R.id.seek_hue}) {
            assertEquals(10, ((SeekBar) v(id)).getProgress());
        }
        assertEquals(0, ((ViewGroup) v(R.id.fl_sticker)).getChildCount());
    }

    @Test
    public void revertNoKeepsEverything() {
        editAndRevert(AlertDialog.BUTTON_NEGATIVE);
        // Brightness 50 still filters the picture, so the centre must differ from COLOUR.
        assertNotEquals(COLOUR, pictureCentre());
        assertTrue(shows(R.id.frame_img, R.drawable.b3));
        assertEquals(50, ((SeekBar) v(R.id.seek_brightness)).getProgress());
        assertEquals(1, ((ViewGroup) v(R.id.fl_sticker)).getChildCount());
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        click(R.id.save);
        // Save must record the written file's path in AppData.savedImagePath, inside a folder
        // named after the app under external storage.
        File file = new File(AppData.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // A JPEG starts with the bytes FF D8, joined here into one big-endian 16-bit value.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        int c = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(160, 160);
        // A tolerance of 8 per channel allows for JPEG's lossy compression.
        assertEquals(60, Color.red(c), 8);
        assertEquals(120, Color.green(c), 8);
        assertEquals(180, Color.blue(c), 8);
        // After a save, the share screen must be started and this screen must finish.
        assertEquals(S_ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteToastsAndStaysOnTheScreen() throws Exception {
        // A file where the app's folder should be, so the JPEG can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // A plain file with the folder's name makes the folder unusable, so writing the JPEG
        // fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        click(R.id.save);
        // The failure must show this toast, start no activity and leave the screen open.
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFinishes() {
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    private static int through(ColorFilter filter, int colour) {
        // Paints a single pixel in the colour through the filter and reads it back, so the filter
        // is tested without a view.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(colour);
        paint.setColorFilter(filter);
        new Canvas(b).drawPaint(paint);
        return b.getPixel(0, 0);
    }

    @Test
    public void adjustFilterKeepsColoursAtTenAndEachBarChangesOnlyItsOwnQuality() {
        for (int c : new int[]{Color.BLACK, Color.WHITE, Color.RED, COLOUR, Color.rgb(201, 13, 99)}) {
            // With all four values at 10, each colour must come back exactly, black and white
            // included.
            assertEquals(c, through(ColorFilterUtils.createAdjustFilter(10, 10, 10, 10), c));
        }
        int grey = Color.rgb(100, 100, 100);
        // Brightness shifts every channel by the same amount.
        assertEquals(Color.rgb(100, 160, 220), through(ColorFilterUtils.createAdjustFilter(30, 10, 10, 10), COLOUR));
        // Contrast spreads from mid-grey, which it keeps.
        ColorFilter contrast = ColorFilterUtils.createAdjustFilter(10, 40, 10, 10);
        assertEquals(Color.rgb(128, 128, 128), through(contrast, Color.rgb(128, 128, 128)));
        // Contrast 40 doubles the distance from 128: 128 - 2 * (128 - 100) = 72.
        assertEquals(Color.rgb(72, 72, 72), through(contrast, grey));
        // Saturation and hue keep a grey grey but change a colour.
        for (ColorFilter f : new ColorFilter[]{ColorFilterUtils.createAdjustFilter(10, 10, 40, 10),
                ColorFilterUtils.createAdjustFilter(10, 10, 10, 35)}) {
            assertEquals(grey, through(f, grey));
            assertNotEquals(COLOUR, through(f, COLOUR));
        }
    }
}
