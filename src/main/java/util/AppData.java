package util;

import android.graphics.Bitmap;

// The static hand-over between the screens.
public class AppData {
    // The cut-out: FreeCropActivity writes it, EraseActivity erases it, ImageEditingActivity shows it.
    public static Bitmap bitmap;
    // The photo picked from the gallery, before cropping.
    public static Bitmap sourceBitmap;
    // The text picture that AddTextActivity makes, and its opacity (0 to 255).
    public static Bitmap textBitmap;
    /**
     * 255 is fully opaque, so text shows at full strength until an opacity is chosen.
     */
    public static int textAlpha = 255;
    public static int frameIndex;
    // Where ImageEditingActivity last saved the picture; S_ShareActivity shows and shares it.
    public static String savedImagePath;
}
