/*
 * Resolves elevation-overlay theme attributes of a context once, in the constructor, into final
 * fields: an on/off flag, three colors and the display density. Every color goes through
 * colorOfAttr, which reads the attribute and falls back to transparent when it does not resolve.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.image.ImageUtils;

import compat.ContextColors;

import com.garmefen.garmefen.R;

/** Elevation overlay attributes resolved from the theme of a context. */
public final class ElevationOverlay {

  /**
   * Math.round turns the literal into the long 5, and the cast keeps it at 5.
   */
  public static final int DEFAULT_SCALE = (int) Math.round(5.1000000000000005);

  public final boolean enabled;
  public final float density;
  @ColorInt public final int overlayColor;
  @ColorInt public final int accentColor;
  @ColorInt public final int surfaceColor;

  public ElevationOverlay(@NonNull Context context) {
    // Off unless the theme sets the flag.
    this.enabled =
        ImageUtils.resolveBooleanAttribute(
            context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor =
        colorOfAttr(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
    this.accentColor =
        colorOfAttr(context, R.attr.elevationOverlayAccentColor, Color.TRANSPARENT);
    this.surfaceColor = colorOfAttr(context, R.attr.colorSurface, Color.TRANSPARENT);
    this.density = context.getResources().getDisplayMetrics().density;
  }

  private static int colorOfAttr(
      @NonNull Context context, int attr, @ColorInt int fallback) {
    TypedValue value = ImageUtils.resolveAttribute(context, attr);
    Integer color;
    if (value != null) {
      int resourceId = value.resourceId;
      // A resource reference is resolved, otherwise the raw value is the color
      color = resourceId != 0 ? ContextColors.getColor(context, resourceId) : value.data;
    } else {
      color = null;
    }
    // A resolved attribute never uses the fallback, even when its raw data is zero.
    return color != null ? color : fallback;
  }
}
