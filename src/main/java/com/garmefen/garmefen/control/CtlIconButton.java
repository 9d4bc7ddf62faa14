/*
 * A Button that keeps its compound icons and its text centered together as one block. The drawable
 * setter records which sides hold icons and their total width. onLayout combines that with the
 * measured text width to set the horizontal padding. Each setter calls requestLayout so that the
 * next layout picks up the change.
 */
package com.garmefen.garmefen.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.chat.ThemeAttrs;

public class CtlIconButton extends Button {
	public int iconPadding;
	/**
	 * Stays 0 until drawables are set through the override below; onLayout then falls to its
	 * default case, the same as no icon.
	 */
	public int iconMode;
	public int iconWidth;
	/**
	 * Reused on every layout pass to measure the text, so no Rect is allocated each time.
	 */
	public final Rect textBounds = new Rect();

	public CtlIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray sb = getContext().obtainStyledAttributes(attrs, ThemeAttrs.SINGLE_ATTR);
		// Index 0 of ThemeAttrs.SINGLE_ATTR gives the icon padding, 0 if unset.
		int padding = sb.getDimensionPixelSize(0, 0);
		setIconPadding(padding);
		sb.recycle();
	}

	// Centers the icons and the text together by adjusting the horizontal padding.
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		Paint paint = getPaint();
		String text = getText().toString();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int textWidth = textBounds.width();
		// Icon padding counts twice when icons sit on both sides. For example, width 200, text 60
		// px, one 24 px left icon and padding 8 give content 92 and leftPadding 54.
		int iconTotalWidth = (iconMode == 2 ? iconPadding * 2 : iconPadding) + iconWidth;
		int contentWidth = textWidth + iconTotalWidth;
		int leftPadding = (int) ((getWidth() / 2.0) - (contentWidth / 2.0));

		// Continuing the example, the drawable padding becomes -54 + 8 = -46.
		setCompoundDrawablePadding(-leftPadding + iconPadding);

		// The mode's index is its code less one: 0 none, 1 both, 2 left, 3 right.
		int modeIdx = iconMode - 1;

		switch (modeIdx) {
		case 1:
			setPadding(leftPadding, getPaddingTop(), leftPadding, getPaddingBottom());
			break;
		case 2:
			setPadding(leftPadding, getPaddingTop(), 0, getPaddingBottom());
			break;
		case 3:
			setPadding(0, getPaddingTop(), leftPadding, getPaddingBottom());
			break;
		default:
			setPadding(0, getPaddingTop(), 0, getPaddingBottom());
			break;
		}

	}

	@Override
	public final void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

		// Only the left and right drawables decide the mode; top and bottom are ignored, and with
		// neither side set iconWidth keeps its last value.
		if (left != null && right != null) {
			iconWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
			iconMode = 2;
		} else if (left != null) {
			iconWidth = left.getIntrinsicWidth();
			iconMode = 3;
		} else if (right != null) {
			iconWidth = right.getIntrinsicWidth();
			iconMode = 4;
		} else {
			iconMode = 1;
		}

		requestLayout();
	}

	public void setIconPadding(int padding) {
		this.iconPadding = padding;
		requestLayout();
	}
}
