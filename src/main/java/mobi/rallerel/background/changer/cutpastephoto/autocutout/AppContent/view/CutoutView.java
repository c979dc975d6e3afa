// Eraser view: shows the picture 1:1 and erases it by brush (manual) or colour tap (auto), restores it by brush, with undo/redo.
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * MODE selects the behaviour. Modes 1 and 4 paint strokes that erase or restore, mode 2 clears a
 * colour region when the finger lifts, and modes 0 and 5 ignore touches. Mode 5 draws only the
 * shared lastOriginal, faded, instead of the working copy. Undo and redo keep whole bitmaps, not
 * stroke lists.
 */
public class CutoutView extends View {
    // The last original picture handed to any CutoutView; the overlay view (mode 5) draws this.
    private static Bitmap lastOriginal;

    /**
     * The working copy that every edit draws into through bitmapCanvas; the two must always refer
     * to the same bitmap.
     */
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Canvas bitmapCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    /**
     * Each entry is a full snapshot taken before one stroke or one flood fill, costing
     * width*height*4 bytes; for example, about 4MB for a 1000x1000 picture.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private int MODE = 0;
    private boolean touchEnabled = false;
    private boolean touching = false;
    /**
     * Vertical gap in pixels between the finger and the point that is edited, so the brush works
     * above the fingertip where it can be seen.
     */
    private int offset = 0;
    /**
     * Brush radius in view pixels; the stroke width is twice this, 56 by default.
     */
    private int radius = 28;
    /**
     * Largest per-channel difference, 0–255, that the flood fill still treats as the same colour.
     */
    private int threshold = 30;
    private float touchX;
    private float touchY;

    public CutoutView(Context context) {
        super(context);
        // setupStrokePaint reads the radius field, so both brushes start at its default width.
        setupStrokePaint(erasePaint);
        // CLEAR turns every pixel under the stroke fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setupStrokePaint(restorePaint);
        // SRC replaces the pixels with the original ones, so repainting never piles up alpha.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(3);
        // 90 of 255 is about 35% opacity for the mode-5 overlay.
        overlayPaint.setAlpha(90);
    }

    private void setupStrokePaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * radius);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        lastOriginal = bitmap;
        // Edits go to a mutable copy. The picture passed in stays untouched and is the source the
        // restore brush paints back from.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.bitmapCanvas = new Canvas(this.bitmap);
        // The shader has no matrix of its own, so shader pixel (x,y) is original pixel (x,y). That
        // matches the 1:1 drawing, so restoring puts back exactly what was there.
        restorePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // History belongs to the previous picture, so it is dropped.
        undoList.clear();
        redoList.clear();
        // onMeasure sizes the view to the bitmap, so a new picture needs a new layout.
        requestLayout();
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMODE(int mode) {
        this.MODE = mode;
        // Mode 5 measures lastOriginal instead of the working copy, so switching modes can change
        // the size.
        requestLayout();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Both brushes are set together so erasing and restoring always use the same width.
        erasePaint.setStrokeWidth(2 * radius);
        restorePaint.setStrokeWidth(2 * radius);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        if (undoList.isEmpty()) return;
        // The current bitmap object itself moves to redo and the last snapshot becomes the working
        // copy; the lists own these bitmaps.
        redoList.add(bitmap);
        setWorkingBitmap(undoList.remove(undoList.size() - 1));
    }

    public void redo() {
        if (redoList.isEmpty()) return;
        undoList.add(bitmap);
        setWorkingBitmap(redoList.remove(redoList.size() - 1));
    }

    public Bitmap getFinalBitmap() {
        // A copy is returned, so later edits do not change what the caller holds.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void setWorkingBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A Canvas draws into one fixed bitmap, so swapping bitmaps needs a new canvas.
        this.bitmapCanvas = new Canvas(bitmap);
        invalidate();
    }

    private Bitmap shownBitmap() {
        // lastOriginal is static, so in mode 5 this view shows whichever picture any CutoutView
        // received most recently.
        return MODE == 5 ? lastOriginal : bitmap;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap shown = shownBitmap();
        if (shown == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measured at exactly the bitmap size, whatever the parent offers, so that view pixels
            // and bitmap pixels match 1:1.
            setMeasuredDimension(shown.getWidth(), shown.getHeight());
        }
    }

    protected void onDraw(Canvas canvas) {
        if (MODE == 5) {
            if (lastOriginal != null) canvas.drawBitmap(lastOriginal, 0, 0, overlayPaint);
            return;
        }
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, 0, 0, null);
        // While touching, a ring shows the brush where it acts (shifted by offset) and a dot marks
        // the finger.
        if (touching) {
            cursorPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(touchX, touchY - offset, radius, cursorPaint);
            cursorPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(touchX, touchY, 6, cursorPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false hands the touch on, so disabled or non-editing modes do not consume it.
        if (!touchEnabled || MODE == 0 || MODE == 5 || bitmap == null) return false;
        touchX = event.getX();
        touchY = event.getY();
        float x = touchX;
        // With offset 100, a finger at y=500 edits at y=400.
        float y = touchY - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (MODE == 1 || MODE == 4) {
                    // One snapshot per stroke, taken before its first dab, so one undo removes the
                    // whole stroke.
                    pushUndo();
                    path.reset();
                    path.moveTo(x, y);
                    // moveTo and lineTo at the same point make a zero-length segment, which the
                    // round cap draws as a dot, so a tap with no movement still edits.
                    path.lineTo(x, y);
                    drawPath();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (MODE == 1 || MODE == 4) {
                    path.lineTo(x, y);
                    drawPath();
                    // After each segment the path restarts at the latest point, so each move draws
                    // only its new piece and the cost does not grow with stroke length.
                    path.reset();
                    path.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // The fill starts where the finger lifted, shifted by offset like the brush.
                if (MODE == 2) floodErase((int) x, (int) y);
                path.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    private void pushUndo() {
        undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // A new edit starts a new branch of history, so anything that could be redone is dropped.
        redoList.clear();
    }

    private void drawPath() {
        // Mode 4 restores from the original; any other brush mode erases.
        bitmapCanvas.drawPath(path, MODE == 4 ? restorePaint : erasePaint);
    }

    // Clears the 4-connected area whose colour is within threshold of the tapped pixel.
    private void floodErase(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Taps outside the bitmap do nothing and add no undo step.
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        // Tapping an already transparent pixel does nothing. Because matches rejects alpha 0 and
        // every pixel is cleared before it is pushed, each index enters the stack at most once, so
        // a w*h stack cannot overflow.
        if (Color.alpha(target) == 0) return;
        pushUndo();
        int[] stack = new int[w * h];
        int size = 0;
        stack[size++] = y * w + x;
        pixels[y * w + x] = 0;
        while (size > 0) {
            int i = stack[--size];
            // The index is turned back into x and y; with w=100, i=250 gives px 50 and py 2.
            int px = i % w;
            int py = i / w;
            // The px and py checks stop neighbours from wrapping to the other end of a row or past
            // the top or bottom.
            if (px > 0 && matches(pixels[i - 1], target)) { pixels[i - 1] = 0; stack[size++] = i - 1; }
            if (px < w - 1 && matches(pixels[i + 1], target)) { pixels[i + 1] = 0; stack[size++] = i + 1; }
            if (py > 0 && matches(pixels[i - w], target)) { pixels[i - w] = 0; stack[size++] = i - w; }
            if (py < h - 1 && matches(pixels[i + w], target)) { pixels[i + w] = 0; stack[size++] = i + w; }
        }
        // The whole edited array is written back in one call.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean matches(int color, int target) {
        if (Color.alpha(color) == 0) return false;
        // The largest of the three channel differences is compared. Target (200,100,50) against
        // (220,90,55) gives differences of 20, 10 and 5, so it matches when the threshold is 30.
        // Alpha is not compared beyond the zero check.
        int d = Math.max(Math.abs(Color.red(color) - Color.red(target)), Math.abs(Color.green(color) - Color.green(target)));
        return Math.max(d, Math.abs(Color.blue(color) - Color.blue(target))) <= threshold;
    }
}
