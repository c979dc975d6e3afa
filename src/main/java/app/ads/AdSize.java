/*
 * Wraps a Google Mobile Ads AdSize and forwards width, height, equality, hashing and text form to
 * it. The preset constants are built through the private constructor, which makes a new delegate
 * from the given dimensions.
 */
package app.ads;

// Ad size class
@Deprecated
public final class AdSize {
    public static final AdSize FLUID = new AdSize(-1, -2, "mb");
    public static final AdSize BANNER = new AdSize(320, 50, "mb");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");
    /**
     * Holds the only state, and every public method reads through it.
     */
    private final com.google.android.gms.ads.AdSize delegate;

    // sizeType is accepted but not stored
    private AdSize(int width, int height, String sizeType) {
        this(new com.google.android.gms.ads.AdSize(width, height));
    }

    /**
     * A null delegate is not checked here, so it fails on first use.
     */
    public AdSize(com.google.android.gms.ads.AdSize delegate) {
        this.delegate = delegate;
    }

    public final int getWidth() {
        return this.delegate.getWidth();
    }

    public final int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public final boolean equals(Object o) {
        // Only another wrapper can be equal, so a bare Google AdSize gives false even when its
        // dimensions match.
        if (!(o instanceof AdSize)) {
            return false;
        } else {
            AdSize other = (AdSize)o;
            return this.delegate.equals(other.delegate);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same delegate that equals compares, so equal wrappers get equal hashes.
        return this.delegate.hashCode();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
