package com.garmefen.garmefen.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ClubMembersGridView extends GridView {

	public ClubMembersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Measures with an unbounded AT_MOST height so the grid shows all of its rows.
	@Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size inside MeasureSpec's 30-bit size field, because the top two
		// bits hold the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
