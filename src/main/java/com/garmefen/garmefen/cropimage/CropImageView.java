package com.garmefen.garmefen.cropimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The picture being cropped, with the crop frames over it (DispatchTask kind 17 adds one).
 */
public class CropImageView extends ImageView {
    public final ArrayList<HighlightView> highlights = new ArrayList<>();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHighlight(HighlightView highlight) {
        highlights.add(highlight);
        invalidate();
    }
}
