/*
 * onMeasure asks for 52x32 dp, and onSizeChanged derives the knob radius and both end centres from
 * the real size before showState paints the resting look. A tap reaches toggle, which starts a
 * 0-to-1 animator from the current look toward the other side. onAnimationUpdate blends position
 * and colour into animationState on each frame, and onDraw paints only animationState. toggle does
 * nothing while state is not 0; setChecked cancels any slide and puts state back to 0.
 */
package com.garmefen.garmefen.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui2.AnimationState;
import app.ui2.SwitchAnimatorListener;
import app.ui2.SwitchStateListener;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap slides the knob over; at the
 * end of the slide SwitchAnimatorListener flips checked and tells the listener. setChecked sets
 * the state without telling the listener.
 */
public class SwitchButton extends View implements ValueAnimator.AnimatorUpdateListener {
    /** 0 idle, 1 pending drag, 2 dragging, 3 reset, 4 drag ended, 5 switching. */
    public int state;
    /**
     * Only setChecked writes this in the shown code; toggle leaves it unchanged during the slide.
     */
    public boolean checked;
    public boolean touchDown;
    /** What is drawn: startPosition = knob centre x, startState = track colour. */
    public AnimationState animationState = new AnimationState();
    public AnimationState beforeState = new AnimationState();
    public AnimationState afterState = new AnimationState();
    /** The knob radius. */
    public float targetPosition;
    public float buttonMinX;
    public float buttonMaxX;
    public int checkedColor = 0xFF51D367;
    public int uncheckColor = 0xFFDDDDDD;
    public final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
    public SwitchStateListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argb = new ArgbEvaluator();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each slide lasts 300 ms.
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(this);
        valueAnimator.addListener(new SwitchAnimatorListener(this));
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height serves as knob radius and as track corner radius. The end centres sit
        // one radius inside each edge: at density 2 the view is 104x64, so the radius is 32,
        // buttonMinX 32 and buttonMaxX 72.
        targetPosition = h / 2f;
        buttonMinX = targetPosition;
        buttonMaxX = w - targetPosition;
        // The resting positions depend on the size and are 0 before the first layout, so the look
        // is rebuilt here.
        showState();
    }

    private void showState() {
        animationState.startPosition = checked ? buttonMaxX : buttonMinX;
        animationState.startState = checked ? checkedColor : uncheckColor;
        animationState.targetPosition = targetPosition;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(animationState.startState);
        // A corner radius equal to half the height gives the track round ends; the knob's 0.85
        // factor leaves a rim of track around it.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), targetPosition, targetPosition, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(animationState.startPosition, targetPosition, targetPosition * 0.85f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                return true;
            case MotionEvent.ACTION_UP:
                touchDown = false;
                // performClick comes first, so click listeners and accessibility see the tap
                // before the slide starts.
                performClick();
                toggle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                return true;
        }
        // Returning true for every other action, such as moves, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Slides the knob to the other side; the listener hears of it when the slide ends. */
    public void toggle() {
        // This ignores taps while a slide runs, so a second tap cannot start a slide from a
        // half-way look.
        if (state != 0) {
            return;
        }
        state = 5;
        // beforeState must hold the look at the moment of the tap, because every frame
        // interpolates from it.
        AnimationState.copyFrom(beforeState, animationState);
        // The target is the opposite side of checked, since checked is not flipped until the slide
        // ends.
        afterState.startPosition = checked ? buttonMinX : buttonMaxX;
        afterState.startState = checked ? uncheckColor : checkedColor;
        afterState.targetPosition = targetPosition;
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        // Frames outside state 5 change nothing. At f = 0.5 between 32 and 72, the knob centre is
        // 52.
        if (state == 5) {
            animationState.startPosition = beforeState.startPosition + (afterState.startPosition - beforeState.startPosition) * f;
            // ArgbEvaluator blends each colour channel separately and returns an Integer.
            animationState.startState = (Integer) argb.evaluate(f, beforeState.startState, afterState.startState);
            postInvalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state at once, without telling the listener. */
    public void setChecked(boolean checked) {
        // Cancelling stops the slide before the resting look for the new value is shown.
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        state = 0;
        this.checked = checked;
        showState();
    }

    public void setOnCheckedChangeListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the current checked value; with no listener set, nothing happens.
     */
    public void dispatchCheckedChange() {
        if (listener != null) {
            listener.onStateChanged(this, checked);
        }
    }
}
