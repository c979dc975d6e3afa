package util;

import android.graphics.Bitmap;

public class BitmapResizer {
    // The picture scaled to exactly the given width and height.
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // The filter flag smooths the result; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
