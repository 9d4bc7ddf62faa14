package views;

/**
 * Compile-only stand-in for androidx.cardview's private CardViewDelegate, used by the card radius
 * role of app.measurement.AppHelper. The app never runs it.
 */
public abstract class CardHolder {
    public Object drawable;
    public Object cardView;

    public abstract void setShadowPadding(int left, int top, int right, int bottom);
}
