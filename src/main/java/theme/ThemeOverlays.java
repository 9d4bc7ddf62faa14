/*
 * Wraps a context with the theme overlay named by the materialThemeOverlay attribute, then
 * re-applies the view's own theme attribute on top so it still takes effect.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garmefen.garmefen.R;

import i.c_2;

public abstract class ThemeOverlays {

    /**
     * Order matters: wrap reads index 0 as the platform theme and index 1 as the app theme.
     */
    public static final int[] THEME_ATTRS = {
            android.R.attr.theme, R.attr.theme
    };

    public static final int[] THEME_OVERLAY_ATTRS =
            new int[] {
                    R.attr.materialThemeOverlay
            };


    public static Context wrap(Context originalContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = originalContext.obtainStyledAttributes(
                attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();

        // Skip wrapping when the context already carries this overlay.
        boolean wasContextWrappedAlready =
                originalContext instanceof c_2
                        && ((c_2) originalContext).a == materialThemeOverlayId;

        // With no overlay id, or with a c_2 that already holds this id, the original context is
        // returned unchanged.
        if (materialThemeOverlayId != 0 && !wasContextWrappedAlready) {
            Context contextThemeWrapper = new c_2(originalContext, materialThemeOverlayId);
            TypedArray a =
                    originalContext.obtainStyledAttributes(
                            attrs, THEME_ATTRS);
            int androidThemeId = a.getResourceId(0, 0);
            int appCompatThemeId = a.getResourceId(1, 0);
            a.recycle();
            // The platform theme attribute wins, and the app one is used only when the platform
            // one is unset; the chosen style is then forced over the overlay's values.
            if (androidThemeId == 0) {
                androidThemeId = appCompatThemeId;
            }
            if (androidThemeId != 0) {
                contextThemeWrapper.getTheme().applyStyle(androidThemeId, true);
            }
            return contextThemeWrapper;
        } else {
            return originalContext;
        }
    }
}
