/*
 * Video view whose measured size follows displayMode and the videoWidth and videoHeight fields set
 * by callers. onMeasure fits the video inside the parent's measure specs with its aspect ratio
 * kept in ORIGINAL mode, scales it to the values read from AppMain.instance.pendingCount and
 * retryCount, used as screen width and height, in FULL_SCREEN mode, and otherwise reports the raw
 * video size.
 */
package com.garmefen.garmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.garmefen.garmefen.AppMain;

import app.ui2.ScaleMode;

public class ScalableVideoView extends VideoView
{

    /**
     * Source video size in pixels; 0 until a caller sets it.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public ScaleMode displayMode = ScaleMode.ORIGINAL;


    public ScalableVideoView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = videoWidth;
        int height = videoHeight;

        // ORIGINAL fits the video into the measure specs keeping its aspect ratio; with no video
        // size set it takes the specs' size.
        if (displayMode == ScaleMode.ORIGINAL)
        {
            width = getDefaultSize (videoWidth, widthMeasureSpec);
            height = getDefaultSize (videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0)
            {
                // Compares aspect ratios by cross-multiplying: a 1920x1080 video in a 1080x1920
                // space gives 3,686,400 > 1,166,400, so height becomes 1080*1080/1920 = 607.
                if (videoWidth * height > width * videoHeight)
                {
                    height = width * videoHeight / videoWidth;
                }
                else if (videoWidth * height < width * videoHeight)
                {
                    width = height * videoWidth / videoHeight;
                }
            }
        }
        else if (displayMode == ScaleMode.FULL_SCREEN)
        {
            int screenWidth = AppMain.instance.pendingCount;
            int screenHeight = AppMain.instance.retryCount;

            // A portrait video fills the screen height: 720x1280 with screen height 2000 gives
            // width 1125; otherwise the screen width is filled.
            if (height > width)
            {
                width = (int) (screenHeight * ((double) width / height));
                height = screenHeight;
            }
            else
            {
                height = (int) (screenWidth * ((double) height / width));
                width = screenWidth;
            }
        }
        setMeasuredDimension (width, height);
    }

    /**
     * The new mode is used at the next measure pass.
     */
    public void setDisplayMode (ScaleMode displayMode)
    {
        this.displayMode = displayMode;
    }
}
