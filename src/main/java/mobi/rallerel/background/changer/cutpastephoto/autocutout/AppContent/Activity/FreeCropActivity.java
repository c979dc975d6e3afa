/*
 * onCreate wraps AppData.sourceBitmap in a CropView placed inside crop_area, so that bitmap must
 * be set before this activity starts. CropView scales the photo uniformly into its bounds, and
 * touches record the outline in view coordinates. On Done, getCroppedBitmap maps the outline back
 * through the inverse of that fit, so the cut is made on the full-resolution photo. The result
 * goes into AppData.bitmap before EraseActivity is started, and this activity is not finished.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import mobi.rallerel.background.changer.cutpastephoto.autocutout.R;

import util.AppData;

// Shows the picked photo; the user traces an outline round the subject and Done hands on what
// lies inside it to EraseActivity.
public class FreeCropActivity extends AppCompatActivity {
    /**
     * Kept so the Done handler can ask the same view for its crop.
     */
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        this.cropView = new CropView(this, AppData.sourceBitmap);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(this.cropView);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared field is written before the next activity starts, so EraseActivity
                // finds the cut-out already there.
                AppData.bitmap = FreeCropActivity.this.cropView.getCroppedBitmap();
                startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
            }
        });
    }

    // The photo fitted to the view, with the traced outline drawn over it.
    static class CropView extends View {
        private final Bitmap source;
        /**
         * Held in view pixels, exactly as the finger moved.
         */
        private final Path outline = new Path();
        /**
         * Maps photo pixels to view pixels; it is recomputed on every size change.
         */
        private final Matrix fit = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context, Bitmap source) {
            super(context);
            this.source = source;
            this.paint.setStyle(Paint.Style.STROKE);
            // 4dp stroke width for the traced line.
            this.paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            this.paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio keeps the whole photo visible. For a 2000x1000 photo in a
            // 1000x1000 view, scale = min(0.5, 1) = 0.5.
            float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
            this.fit.setScale(scale, scale);
            // The photo is centred: in that example it becomes 1000x500 and is shifted down (1000
            // - 500) / 2 = 250px.
            this.fit.postTranslate((w - source.getWidth() * scale) / 2, (h - source.getHeight() * scale) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(source, fit, null);
            canvas.drawPath(outline, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new touch-down discards the previous outline and starts a new one.
                    outline.reset();
                    outline.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points may fall outside the photo; the crop bounds are clamped against the
                    // photo later.
                    outline.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Closing adds the edge back to the first point, so the drawn outline matches
                    // the closed region that is cut.
                    outline.close();
                    break;
            }
            // Redraws after every event so the line follows the finger.
            invalidate();
            return true;
        }

        // What lies inside the outline at the photo's own resolution, transparent outside and cut
        // to the outline's bounds; the whole photo when no outline was drawn.
        Bitmap getCroppedBitmap() {
            Path path = new Path();
            Matrix toSource = new Matrix();
            fit.invert(toSource);
            // Moves the outline into photo pixels, so the crop keeps the photo's full resolution
            // instead of the on-screen size.
            outline.transform(toSource, path);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Rect crop = new Rect();
            // roundOut grows the float bounds to whole pixels, so no edge pixel inside the outline
            // is lost.
            bounds.roundOut(crop);
            // intersect clamps crop to the photo in place and returns false when they do not
            // overlap. In that case, or with no outline, the photo itself is returned uncopied.
            if (outline.isEmpty() || !crop.intersect(0, 0, source.getWidth(), source.getHeight())) {
                return source;
            }
            // A new ARGB_8888 bitmap starts fully transparent, so everything outside the clip
            // stays transparent.
            Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Shifts so the crop's corner lands at 0,0. A crop from (100,50) to (600,450) gives a
            // 500x400 result, with photo pixel (100,50) at its origin.
            canvas.translate(-crop.left, -crop.top);
            // The path is in photo coordinates and sits under the same translation, so the clip
            // lines up with the photo drawn at 0,0.
            canvas.clipPath(path);
            canvas.drawBitmap(source, 0, 0, null);
            return result;
        }
    }
}
