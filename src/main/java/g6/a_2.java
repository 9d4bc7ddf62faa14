/*
 * Text view that, when a text appearance is applied and the theme enables appearance line heights,
 * reads a line height from that appearance and applies it.
 */
package g6;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garmefen.garmefen.R;

import androidx.appcompat.widget.AppCompatTextView;

public final class a_2 extends AppCompatTextView {
    /**
     * Returns the first non-negative pixel size found at the given indices, trying them in order,
     * or -1 if none has one.
     */
    public static int g(Context context, TypedArray ta_a, int... indices) {
        int result = -1;
        for(int i=0; i<indices.length && result < 0; i++) {
            int attrId = indices[i];
            TypedValue tv_a = new TypedValue();
            // A value that refers to a theme attribute is resolved through the current theme
            // before its size is read.
            if (ta_a.getValue(attrId, tv_a) && tv_a.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray resolvedAttr = context.getTheme().obtainStyledAttributes(new int[]{tv_a.data});
                result = resolvedAttr.getDimensionPixelSize(0, -1);
                resolvedAttr.recycle();
            }
            else result = ta_a.getDimensionPixelSize(attrId, -1);
        }
        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);

        // A missing attribute counts as enabled.
        if (com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray ta_a = context.getTheme().obtainStyledAttributes(
                    resId, g5.a_2.u);
            // Entries 1 and 2 of the appearance attributes hold the line height.
            int lineHeight = g(getContext(), ta_a, 1, 2);
            ta_a.recycle();
            // A negative result means no line height was found, leaving the current one unchanged.
            if (lineHeight >= 0) setLineHeight(lineHeight);
        }
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
