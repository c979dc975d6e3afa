// Movable sticker layer: draws a bitmap through a matrix with drag, scale/rotate and delete handles.
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * matrix carries every move, scale and rotation from bitmap pixels to view pixels. Corners and
 * centre are recomputed from it before each draw and hit test. In edit mode the top-left corner is
 * a delete handle and the bottom-right corner scales and rotates around the centre. Touches
 * outside the picture return false so they reach views underneath.
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TRANSFORM = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch matrix filled by insidePicture on each hit test.
     */
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    /**
     * Mapped corners in the order top-left, top-right, bottom-right, bottom-left as x,y pairs; 0–1
     * is the delete handle and 4–5 the transform handle.
     */
    private final float[] corners = new float[8];
    private final float[] center = new float[2];
    private final float handleRadius;
    private boolean inEdit;
    /**
     * False until the matrix has been fitted to the current bitmap; setBitmap resets it.
     */
    private boolean placed;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    /**
     * Finger distance and angle from the centre at the previous event, so each move applies only
     * the change since then.
     */
    private float lastDistance;
    private float lastAngle;
    private StickerOperationListener operationListener;

    /**
     * onDelete fires from the delete handle, onTop on every touch-down inside the picture, and
     * onEdit on such a touch while not in edit mode.
     */
    public interface StickerOperationListener {
        void onDelete();
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp radius for the handles.
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before the first layout the size is 0, so placement waits for onSizeChanged or onDraw.
        if (getWidth() > 0 && getHeight() > 0) {
            placeBitmap();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placement happens once per bitmap, so later size changes keep the user's position.
        if (!placed && w > 0 && h > 0) {
            placeBitmap();
        }
    }

    private void placeBitmap() {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Leaves room for the handles: the fit area is the view less four radii. At density 3,
        // with radius 36 in a 1080x1080 view, this is 936x936.
        float maxW = Math.max(1, getWidth() - 4 * handleRadius);
        float maxH = Math.max(1, getHeight() - 4 * handleRadius);
        // Never enlarges. A 2000x1000 bitmap gets min(1, 0.468, 0.936) = 0.468, becoming 936x468
        // and centred at (72, 306).
        float scale = Math.min(1f, Math.min(maxW / bw, maxH / bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        placed = true;
    }

    private void updatePoints() {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Unrotated corners in the order that corners stores them, so handle indices stay fixed
        // under any rotation.
        float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
        matrix.mapPoints(corners, src);
        matrix.mapPoints(center, new float[]{bw / 2f, bh / 2f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Fallback for a bitmap set before the view had a size.
        if (!placed) {
            placeBitmap();
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        // Corners are refreshed from the matrix so the border and handles follow the latest
        // transform.
        updatePoints();
        borderPath.reset();
        borderPath.moveTo(corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) {
            borderPath.lineTo(corners[i], corners[i + 1]);
        }
        borderPath.close();
        canvas.drawPath(borderPath, borderPaint);
        // The arms of the delete mark's cross are 0.4 of the handle radius.
        float m = handleRadius * 0.4f;
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        canvas.drawLine(corners[0] - m, corners[1] - m, corners[0] + m, corners[1] + m, markPaint);
        canvas.drawLine(corners[0] - m, corners[1] + m, corners[0] + m, corners[1] - m, markPaint);
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        // The hit area is 1.5 times the drawn radius (18dp), larger than the circle itself.
        float r = handleRadius * 1.5f;
        return (x - px) * (x - px) + (y - py) * (y - py) <= r * r;
    }

    private boolean insidePicture(float x, float y) {
        float[] p = {x, y};
        // A matrix that cannot be inverted counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(p);
        // The test is made in bitmap coordinates, so it follows rotation, not the screen-aligned
        // box.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners must be current before the handle checks.
                updatePoints();
                // Delete is checked before transform, so where the two overlap the tap deletes.
                if (inEdit && nearPoint(x, y, corners[0], corners[1])) {
                    // With no mode, the moves that follow in this gesture change nothing.
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (inEdit && nearPoint(x, y, corners[4], corners[5])) {
                    mode = MODE_TRANSFORM;
                    lastDistance = distance(x, y);
                    lastAngle = angle(x, y);
                    return true;
                }
                if (!insidePicture(x, y)) {
                    // Returning false leaves the gesture to whatever lies below, such as another
                    // sticker.
                    return false;
                }
                mode = MODE_DRAG;
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onTop(this);
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_TRANSFORM) {
                    updatePoints();
                    float dist = distance(x, y);
                    float ang = angle(x, y);
                    // Scale is the ratio of successive distances from the centre; a previous
                    // distance of 1px or less gives no scaling instead of a huge ratio.
                    float scale = lastDistance > 1 ? dist / lastDistance : 1f;
                    // Length of the mapped top edge. Shrinking is refused once it would drop below
                    // one handle diameter (24dp); growing is never limited.
                    float width = (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
                    if (scale < 1 && width * scale < handleRadius * 2) {
                        scale = 1f;
                    }
                    // Scaling and rotating about the mapped centre keep the centre fixed. Moving
                    // from 45° to 60° rotates by 15°.
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(ang - lastAngle, center[0], center[1]);
                    lastDistance = dist;
                    lastAngle = ang;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a drag or
                // transform is running.
                return mode != MODE_NONE;
        }
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - center[0], y - center[1]);
    }

    private float angle(float x, float y) {
        // Screen y grows downward, so a rising angle turns the sticker clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
    }
}
