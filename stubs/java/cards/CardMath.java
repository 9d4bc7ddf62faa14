package cards;

/**
 * Compile-only stand-in for androidx.cardview's package-private shadow padding maths
 * (RoundRectDrawableWithShadow), used by the card radius role of app.measurement.AppHelper. The app never runs it.
 */
public final class CardMath {
    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        throw new UnsupportedOperationException("stand-in");
    }
}
