/*
 * Unit tests for the app's AdSize, which wraps a Google Mobile Ads AdSize: one pins the width and
 * height three constants report, the other checks that equals, hashCode and toString follow the
 * wrapped size.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AdSizeTest {
    @Test
    public void constantsReportTheirSizes() {
        assertEquals(320, AdSize.BANNER.getWidth());
        assertEquals(50, AdSize.BANNER.getHeight());
        assertEquals(160, AdSize.WIDE_SKYSCRAPER.getWidth());
        assertEquals(600, AdSize.WIDE_SKYSCRAPER.getHeight());
        // FLUID reports these negative values; the test pins them exactly.
        assertEquals(-1, AdSize.FLUID.getWidth());
        assertEquals(-2, AdSize.FLUID.getHeight());
    }

    @Test
    public void sizesAreEqualAndHashAlikeExactlyWhenTheirWrappedSizesAre() {
        AdSize banner = new AdSize(new com.google.android.gms.ads.AdSize(320, 50));
        assertEquals(AdSize.BANNER, banner);
        assertEquals(AdSize.BANNER.hashCode(), banner.hashCode());
        assertEquals(AdSize.BANNER.toString(), banner.toString());
        assertNotEquals(AdSize.BANNER, new AdSize(new com.google.android.gms.ads.AdSize(320, 51)));
        // Swapped width and height must count as a different size.
        assertNotEquals(AdSize.BANNER, new AdSize(new com.google.android.gms.ads.AdSize(50, 320)));
        // A bare library AdSize with the same dimensions must not equal the wrapper.
        assertNotEquals(AdSize.BANNER, new com.google.android.gms.ads.AdSize(320, 50));
    }
}
