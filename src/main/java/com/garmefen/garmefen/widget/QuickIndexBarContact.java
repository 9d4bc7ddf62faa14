package com.garmefen.garmefen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.ui2.LetterIndexView;

/**
 * The A-Z index bar beside the contact list. The letters are the contact list's sections.
 */
public class QuickIndexBarContact extends LetterIndexView {

    public QuickIndexBarContact(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        this.letters = new ArrayList();
        this.currentIndex = -1;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the given letters. */
    public void setIndexList(ArrayList letters) {
        this.letters = letters;
        computeLayout();
        invalidate();
    }
}
