/*
 * Robolectric tests that drive AddTextActivity either on its own or as started by
 * ImageEditingActivity's Text button, whose result is then fed back by hand. The text and its
 * opacity travel between the two screens through the AppData statics rather than the result
 * intent, so they are checked there and reset after each test. The main looper is idled after UI
 * steps because Robolectric's paused looper does not run posted work or layout by itself.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import adapters.TextureAdapter;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.AddTextActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity.ImageEditingActivity;
import mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view.StickerView;
import util.AppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

// The text screen: its tools, edit-done, Done and Close, and the sticker it gives the editing screen.
@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {
    /**
     * Set by openText; each test builds its own screen.
     */
    private AddTextActivity text;
    private EditText field;

    /**
     * Statics can outlive a test in the same run; clearing them keeps one test's bitmap, opacity,
     * texture selection or sticker from leaking into the next.
     */
    @After
    public void resetStatics() {
        AppData.bitmap = null;
        AppData.textBitmap = null;
        AppData.textAlpha = 255;
        AddTextActivity.isApplyText = false;
        TextureAdapter.selectedPosition = -1;
        ImageEditingActivity.currentSticker = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the intent
     * is either empty or the one the editing screen started.
     */
    private void openText(Intent intent) {
        text = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        idle();
        field = text.findViewById(R.id.edittext);
    }

    // Opens the tool panel, lays the grid out, taps item i.
    private void pick(int tool, int grid, int i) {
        text.findViewById(tool).performClick();
        idle();
        GridView g = text.findViewById(grid);
        // The grid only has children for items it has laid out, so i must be among them; after a
        // fresh layout the child index equals the adapter position.
        assertTrue(g.getChildCount() > i);
        // performItemClick returns true only when an item click listener is set, so this also
        // checks that the tool wired one.
        assertTrue(g.performItemClick(g.getChildAt(i), i, g.getItemIdAtPosition(i)));
    }

    private void seek(int id, int progress) {
        ((SeekBar) text.findViewById(id)).setProgress(progress);
    }

    // Clicks the Text button; returns the intent it started.
    private IntentForResult clickText(ImageEditingActivity editing) {
        editing.findViewById(R.id.text).performClick();
        // Robolectric records startActivityForResult without launching anything; this pulls that
        // record.
        IntentForResult started = shadowOf(editing).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same intent and code are later passed to receiveResult to simulate the text screen
        // answering.
        assertEquals(111, started.requestCode);
        return started;
    }

    private ImageEditingActivity openEditing() {
        // The editing screen is given a 40 x 40 picture in AppData.bitmap before it is built.
        AppData.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ImageEditingActivity editing = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        idle();
        return editing;
    }

    /**
     * Largest alpha over all pixels: 255 means at least one pixel is fully opaque, 0 means the
     * whole bitmap is transparent.
     */
    private static int maxAlpha(Bitmap b) {
        int max = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                max = Math.max(max, Color.alpha(b.getPixel(x, y)));
            }
        }
        return max;
    }

    @Test
    public void eachToolStylesTheTypedText() {
        openText(new Intent());
        field.setText("Hello");
        pick(R.id.text_font, R.id.fontGV, 1);
        assertSame(Typeface.createFromAsset(text.getAssets(), AddTextActivity.fontList[1]), field.getTypeface());

        // Both the colour grid and the background grid are checked against this one resource
        // array, indexed by the tapped position.
        int[] colors = text.getResources().getIntArray(R.array.textcolorarr);
        pick(R.id.text_color, R.id.colorGV, 3);
        assertEquals(colors[3], field.getCurrentTextColor());

        // The shadow button toggles: the first tap sets a black shadow of radius 5, the second
        // sets the radius back to 0.
        text.findViewById(R.id.text_shadow).performClick();
        assertEquals(5f, field.getShadowRadius(), 0f);
        assertEquals(Color.BLACK, field.getShadowColor());
        text.findViewById(R.id.text_shadow).performClick();
        assertEquals(0f, field.getShadowRadius(), 0f);

        pick(R.id.text_bg, R.id.bgGV, 4);
        assertEquals(colors[4], ((ColorDrawable) field.getBackground()).getColor());

        text.findViewById(R.id.text_opacity).performClick();
        seek(R.id.seek_opacity, 128);
        // Opacity progress 128 is expected as view alpha 128 / 255, about 0.502.
        assertEquals(128 / 255f, field.getAlpha(), 1e-6f);

        text.findViewById(R.id.text_size).performClick();
        seek(R.id.seek_size, 90);
        // The size progress is expected to become the text size in pixels unchanged.
        assertEquals(90f, field.getTextSize(), 0f);

        pick(R.id.text_bg_texture, R.id.textureGv, 2);
        // A texture shows up as a BitmapShader on the field's paint, the adapter's static
        // selection records the tapped position, and the typed text is untouched.
        assertTrue(field.getPaint().getShader() instanceof BitmapShader);
        assertEquals(2, TextureAdapter.selectedPosition);
        assertEquals("Hello", field.getText().toString());
    }

    @Test
    public void editDoneKeepsTheTextAndHidesItselfAndTheKeyboard() {
        openText(new Intent());
        View editDone = text.findViewById(R.id.editDone);
        InputMethodManager imm = text.getSystemService(InputMethodManager.class);
        field.setText("Kept");
        // With the field clicked and the keyboard shown, the editDone button must be visible.
        field.performClick();
        imm.showSoftInput(field, 0);
        assertEquals(View.VISIBLE, editDone.getVisibility());

        editDone.performClick();
        assertEquals("Kept", field.getText().toString());
        assertEquals(View.GONE, editDone.getVisibility());
        // The shadow input method manager tracks whether the soft keyboard is showing, so this
        // proves editDone hid it.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void doneReturnsTheTextThatBecomesAStickerWithItsOpacity() {
        ImageEditingActivity editing = openEditing();
        ViewGroup stickers = editing.findViewById(R.id.fl_sticker);
        int before = stickers.getChildCount();
        IntentForResult started = clickText(editing);

        openText(started.intent);
        field.setText("HI");
        seek(R.id.seek_opacity, 128);
        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The opacity is handed over separately: AppData.textAlpha holds 128 while the text
        // bitmap, as wide as the field, still has a fully opaque pixel.
        assertEquals(128, AppData.textAlpha);
        assertEquals(field.getWidth(), AppData.textBitmap.getWidth());
        assertEquals(255, maxAlpha(AppData.textBitmap));

        // The data intent can be null because the editing screen reads the text from AppData.
        shadowOf(editing).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(before + 1, stickers.getChildCount());
        StickerView sticker = (StickerView) stickers.getChildAt(before);
        sticker.setInEdit(false); // leave out the opaque handles
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // Drawn as a sticker, the opaque text should come out at about alpha 128; the delta of 3
        // allows for rounding.
        assertEquals(128, maxAlpha(drawn), 3);
    }

    @Test
    public void doneOnAnEmptyFieldToastsAndStaysOpen() {
        openText(new Intent());
        text.findViewById(R.id.done).performClick();
        // An empty field must neither finish the screen nor produce a text bitmap.
        assertEquals("Please Enter Something !!", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertNull(AppData.textBitmap);
    }

    @Test
    public void closeCancelsAndTheEditingScreenAddsNothing() {
        ImageEditingActivity editing = openEditing();
        ViewGroup stickers = editing.findViewById(R.id.fl_sticker);
        int before = stickers.getChildCount();
        IntentForResult started = clickText(editing);

        openText(started.intent);
        field.setText("Gone");
        text.findViewById(R.id.close).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());

        // With a cancelled result the sticker layer keeps the same number of children.
        shadowOf(editing).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, stickers.getChildCount());
    }
}
