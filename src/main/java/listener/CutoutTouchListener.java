package listener;

import android.view.MotionEvent;
import android.view.View;

// Pans the view it is set on with one finger and zooms it with two.
public class CutoutTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;
    private boolean zooming;

    // The fingers' distance on screen: the event's coordinates are the view's own, so they are
    // scaled back by the view's scale.
    private static float distance(View view, MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift its own coordinates.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Zooming stays on after the second finger lifts until the next first touch, so
                // the finger left behind neither pans nor zooms.
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(view, event);
                startScale = view.getScaleX();
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    // A zero start distance means both fingers were at one point; dividing by it
                    // is skipped.
                    if (event.getPointerCount() > 1 && startDistance > 0) {
                        // For example, a start scale of 1 with fingers going from 200px to 300px
                        // apart gives 1.5.
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        // Always consumed so the view keeps getting the rest of the gesture.
        return true;
    }
}
