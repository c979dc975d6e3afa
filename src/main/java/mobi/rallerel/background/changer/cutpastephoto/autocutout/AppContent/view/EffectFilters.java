/*
 * Each public method sets one ColorMatrixColorFilter on an ImageView, which changes only how the
 * view draws; the bitmap itself is not altered. applyOriginal removes the filter. Most matrices
 * come from three helpers: saturation, scale for per-channel gain plus offset, and then, which
 * chains two matrices so the first one acts first.
 */
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import util.ColorFilterUtils;

// The effect row's colour filters, set on the picture or on an effect's thumbnail.
public class EffectFilters {
    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    // Scales each channel, then adds the same offset to each.
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        // Row-major 4x5: each colour row gives output = gain * its own channel + offset, and the
        // alpha row passes alpha through unchanged.
        return new ColorMatrix(new float[]{red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat changes first in place, so callers pass freshly built matrices; the result
        // applies first, then second.
        first.postConcat(second);
        return first;
    }

    public static void applyOriginal(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView imageView) {
        // Saturation 0 leaves only luminance, giving grey.
        apply(imageView, saturation(0));
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        // After greying, a mid grey of 128 becomes about red 167, green 125 and blue 85, which
        // gives a brown tone.
        apply(imageView, then(saturation(0), scale(1.07f, 0.74f, 0.43f, 30)));
    }

    // Invert
    public static void applyEffect4(ImageView imageView) {
        // Each channel becomes 255 minus itself: 0 becomes 255 and 200 becomes 55.
        apply(imageView, scale(-1, -1, -1, 255));
    }

    // Warm
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(1.2f, 1.05f, 0.8f, 0));
    }

    // Cool
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.0f, 1.25f, 0));
    }

    // Vivid
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    // Faded
    public static void applyEffect9(ImageView imageView) {
        // Blacks rise to 40, and whites drop to 255 * 0.8 + 40 = 244.
        apply(imageView, then(saturation(0.4f), scale(0.8f, 0.8f, 0.8f, 40)));
    }

    // Bright
    public static void applyEffect12(ImageView imageView) {
        // Adds 50 to every channel; the filter clamps results above 255.
        apply(imageView, scale(1, 1, 1, 50));
    }

    // Dark
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0));
    }

    // High contrast
    public static void applyEffect15(ImageView imageView) {
        // Values spread around the middle: 128 becomes about 128, 200 becomes 243, and 50 becomes
        // 3.
        apply(imageView, scale(1.6f, 1.6f, 1.6f, -77));
    }

    // Grey, high contrast
    public static void applyEffect16(ImageView imageView) {
        // On grey, 128 stays about 128 while 200 clamps to 255.
        apply(imageView, then(saturation(0), scale(1.8f, 1.8f, 1.8f, -102)));
    }

    // Green tint
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, scale(0.85f, 1.2f, 0.85f, 0));
    }

    // Purple tint
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, scale(1.15f, 0.8f, 1.2f, 0));
    }

    // Hue turned a quarter
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, ColorFilterUtils.hueMatrix(90));
    }

    // Hue turned half
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, ColorFilterUtils.hueMatrix(180));
    }

    // Red and blue swapped
    public static void applyEffect21(ImageView imageView) {
        // The red output reads the blue input and the blue output reads red; green and alpha pass
        // through.
        apply(imageView, new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0}));
    }

    // Golden
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, then(saturation(0.6f), scale(1.25f, 1.1f, 0.7f, 10)));
    }
}
