package util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterUtils {
    // The adjust bars' filter. Each progress runs 0 to 100 and 10 leaves its quality as it is:
    // brightness adds (p - 10) * 2 to each channel, contrast and saturation scale by
    // 1 + (p - 10) / 30 (contrast about mid-grey), hue turns by (p - 10) * 3.6 degrees.
    public static ColorMatrixColorFilter createAdjustFilter(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix matrix = new ColorMatrix();
        // postConcat applies each added matrix after those already in, so saturation acts first,
        // then hue, then contrast and brightness. With every progress at 10 the result is the
        // identity.
        matrix.setSaturation(1 + (saturation - 10) / 30f);
        matrix.postConcat(hueMatrix((hue - 10) * 3.6f));
        float scale = 1 + (contrast - 10) / 30f;
        // The 128 * (1 - scale) term keeps mid-grey fixed. Contrast 40 gives scale 2 and shift
        // -128, so 128 stays 128 and 192 becomes 256, clipped to 255.
        float shift = 128 * (1 - scale) + (brightness - 10) * 2;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(matrix);
    }

    // Turns the hue by the given degrees, keeping luminance.
    public static ColorMatrix hueMatrix(float degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        // At 0 degrees, cos 1 and sin 0 turn the matrix below into the identity.
        float r = 0.213f, g = 0.715f, b = 0.072f;
        return new ColorMatrix(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                0, 0, 0, 1, 0});
    }
}
