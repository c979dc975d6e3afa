package mobi.rallerel.background.changer.cutpastephoto.autocutout;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

// Finger gestures sent to a view, in the view's own coordinates.
final class Touch {
    private Touch() {
    }

    private static boolean send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean taken = view.dispatchTouchEvent(event);
        // The event goes back to the pool, so it must not be used after this.
        event.recycle();
        return taken;
    }

    // Down at the first point, through the others, up at the last: x0, y0, x1, y1, ...
    // Returns whether the view took the down.
    static boolean drag(View view, float... points) {
        // Points come in pairs. An odd count reads past the end of the array and throws.
        boolean taken = send(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            send(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        // With a single pair, as from tap, this is a down and an up at one spot with no move.
        send(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        // Whether the moves and the up were taken is not reported.
        return taken;
    }

    static boolean tap(View view, float x, float y) {
        return drag(view, x, y);
    }
}
