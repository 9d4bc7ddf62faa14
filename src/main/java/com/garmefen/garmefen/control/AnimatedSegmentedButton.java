/*
 * A horizontal segmented control that marks its selected segment with a rounded indicator view
 * sliding under the labels. setTexts builds the whole view tree, with one equal-width TextView per
 * label laid over the indicator. It must run before selection or height changes have any effect,
 * and selectedIndex drives updateTextColors. Selection either animates the indicator's x position
 * to the target label, or sets the index at once and posts the rest to the view's queue. Taps on a
 * label go through TabClickListener.
 */
package com.garmefen.garmefen.control;

import app.adapter.DispatchTask2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Arrays;

import app.callback.BackgroundJob;

import ui.segment.SegmentSelectionListener;
import ui.segment.TabAnimationEndListener;
import ui.segment.TabClickListener;

public class AnimatedSegmentedButton extends LinearLayout {

	public final ArrayList<TextView> segmentViews;
	public View indicator;
	public final ArrayList<String> labels;

	public int indicatorColor;
	public int selectedTextColor;
	public int unselectedTextColor;
	/**
	 * Starts at 0, so the first segment counts as selected until changed.
	 */
	public int selectedIndex = NONE;

	public static final int NONE = 0;
	public SegmentSelectionListener segmentClickListener;

	public AnimatedSegmentedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		segmentViews = new ArrayList<>();
		labels = new ArrayList<>();
		// Default colors are a gray indicator and white selected and light gray unselected text on
		// a dark gray background; the setters replace the first three.
		indicatorColor = Color.parseColor("#555555");
		selectedTextColor = Color.parseColor("#FFFFFF");
		unselectedTextColor = Color.parseColor("#AAAAAA");
		setBackgroundColor(Color.parseColor("#333333"));
		int pad = dpToPx(4);

		setPadding(pad, pad, pad, pad);

	}

	public final void animateIndicatorTo(final int targetIndex) {
		// segmentViews is filled only in setTexts, which also creates indicator, so any index that
		// passes this check implies indicator is non-null.
		if (targetIndex < 0 || targetIndex >= segmentViews.size()) {
			return;
		}
		final TextView targetView = segmentViews.get(targetIndex);
		float targetX = targetView.getX();
		// The animation starts from wherever the indicator is now, so an interrupted slide
		// continues from its current spot. The label's x is relative to the text row, which sits
		// at x 0 in the same frame as the indicator, so both values share one coordinate space.
		ValueAnimator anim = ValueAnimator.ofFloat(indicator.getX(), targetX);
		anim.setDuration(250);
		anim.setInterpolator(new FastOutSlowInInterpolator());
		anim.addUpdateListener(animation -> indicator.setX((float) animation.getAnimatedValue()));
		// selectedIndex is not changed in this method; the end listener receives targetIndex.
		anim.addListener(new TabAnimationEndListener(this, targetIndex));
		anim.start();
	}


	public final int dpToPx(int dp) {
		float dens = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 4 dp at density 2.75 gives 11 px.
		return Math.round(dp * dens);
	}

	public final void setSelectedSegment(final int index, boolean anim) {
		if (index < 0 || index >= segmentViews.size()) {
			return;
		}
		if (anim) {
			animateIndicatorTo(index);
		} else {
			// Without animation the index changes at once, while the posted task runs later on the
			// UI thread, after this call returns.
			selectedIndex = index;
			final TextView textView = segmentViews.get(index);
			this.post(new DispatchTask2(this, textView, 21));
		}
	}

	public final void updateTextColors() {
		for (int i = 0; i < segmentViews.size(); i++) {
			segmentViews.get(i).setTextColor(i == selectedIndex ? selectedTextColor : unselectedTextColor);
		}
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		if (indicator != null) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(color);
			drawable.setCornerRadius(dpToPx(4));
			indicator.setBackground(drawable);
		}
	}

	public void setOnSegmentClickListener(SegmentSelectionListener listener) {
		this.segmentClickListener = listener;
	}

	public void setSegmentHeight(int height) {
		// height is taken in dp. Integer division splits what is left after 24 evenly, so 48 gives
		// 12 dp top and bottom, 25 gives 0, and anything below 24 gives negative padding. Only the
		// current segments are changed; a later setTexts resets them to 12 dp.
		int vert = (height - 24) / 2;
		for (TextView tv : segmentViews) {
			tv.setPadding(tv.getPaddingLeft(), dpToPx(vert), tv.getPaddingRight(), dpToPx(vert));
		}
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
		updateTextColors();
	}

	/**
	 * Rebuilds everything from scratch: labels, child views and segmentViews are cleared, so the
	 * old click listeners and the old indicator are dropped.
	 */
	public void setTexts(String... texts) {
		labels.clear();
		labels.addAll(Arrays.asList(texts));
		removeAllViews();
		segmentViews.clear();

		FrameLayout container = new FrameLayout(getContext());
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(container, containerParams);

		indicator = new View(getContext());
		GradientDrawable indicatorDrawable = new GradientDrawable();
		indicatorDrawable.setColor(indicatorColor);
		indicatorDrawable.setCornerRadius(dpToPx(4));
		indicator.setBackground(indicatorDrawable);
		FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		container.addView(indicator, indicatorParams);

		LinearLayout textContainer = new LinearLayout(getContext());
		textContainer.setOrientation(HORIZONTAL);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(textContainer, textParams);
		for (int i = 0; i < labels.size(); i++) {
			TextView tv = new TextView(getContext());
			// Width 0 with weight 1 gives every label an equal share of the row, whatever its text
			// length.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			tv.setLayoutParams(p);
			tv.setText(labels.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(dpToPx(20), dpToPx(12), dpToPx(20), dpToPx(12));
			// The raised z keeps the labels drawn above the indicator.
			tv.setZ(dpToPx(2));
			final int index = i;
			tv.setOnClickListener(new TabClickListener(this, index));
			segmentViews.add(tv);
			textContainer.addView(tv);
		}
		// Posted to the view's queue rather than run here, so it runs after setTexts returns.
		this.post(new BackgroundJob(this, 2));
	}

	public void setUnselectedTextColor(int color) {
		this.unselectedTextColor = color;
		updateTextColors();
	}
}
