/*
 * Sizes a SurfaceView so it keeps the video's width-to-height ratio within the parent's measure
 * specs. videoWidth and videoHeight start at 0, and while either is 0 the view takes
 * getDefaultSize's result: the spec size for EXACTLY or AT_MOST, and 0 for UNSPECIFIED. Once both
 * are positive, onMeasure keeps any exact dimension and derives the other from the ratio, using
 * integer arithmetic that truncates.
 */
package app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public final class AspectRatioSurfaceView extends SurfaceView {
    public int videoWidth;
    public int videoHeight;


    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthMeasureSpecMode == MeasureSpec.EXACTLY && heightMeasureSpecMode == MeasureSpec.EXACTLY) {
                width = widthMeasureSpecSize;
                height = heightMeasureSpecSize;
                // Cross-multiplying compares the two ratios without division. For a 1920x1080
                // video in an exact 1080x1920 space, 1920*1920 exceeds 1080*1080, so the width
                // stays 1080 and the height becomes 1080*1080/1920 = 607.
                if (videoWidth * heightMeasureSpecSize < widthMeasureSpecSize * videoHeight) {
                    width = heightMeasureSpecSize * videoWidth / videoHeight;
                } else if (videoWidth * heightMeasureSpecSize > widthMeasureSpecSize * videoHeight) {
                    height = widthMeasureSpecSize * videoHeight / videoWidth;
                }
            } else if (widthMeasureSpecMode == MeasureSpec.EXACTLY) {
                width = widthMeasureSpecSize;
                height = videoHeight * widthMeasureSpecSize / videoWidth;
                // Here only the height is clamped and the width is left as is, so the ratio is not
                // kept once the AT_MOST limit applies.
                if (heightMeasureSpecMode == MeasureSpec.AT_MOST && height > heightMeasureSpecSize) {
                    height = heightMeasureSpecSize;
                }
            } else if (heightMeasureSpecMode == MeasureSpec.EXACTLY) {
                height = heightMeasureSpecSize;
                width = videoWidth * heightMeasureSpecSize / videoHeight;
                if (widthMeasureSpecMode == MeasureSpec.AT_MOST && width > widthMeasureSpecSize) {
                    width = widthMeasureSpecSize;
                }
            } else {
                // With neither side exact, the view starts from the video size, fits the height
                // limit first, then the width. For example, 1280x720 under AT_MOST 640x1000 passes
                // the height check and becomes 640x360.
                width = videoWidth;
                height = videoHeight;
                if (heightMeasureSpecMode == MeasureSpec.AT_MOST && videoHeight > heightMeasureSpecSize) {
                    width = videoWidth * heightMeasureSpecSize / videoHeight;
                    height = heightMeasureSpecSize;
                }
                if (widthMeasureSpecMode == MeasureSpec.AT_MOST && width > widthMeasureSpecSize) {
                    width = widthMeasureSpecSize;
                    height = videoHeight * widthMeasureSpecSize / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
