// Stand-in for the Google Mobile Ads SDK's ad size, which no registry here serves; app.ads.AdSize
// wraps it. a() is the width and b() the height.
package com.google.android.gms.ads;

public final class e_2 {
    private final int width;
    private final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof e_2 && ((e_2) o).width == width && ((e_2) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
