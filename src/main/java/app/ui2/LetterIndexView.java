/*
 * Draws a vertical column of letters centred in the view and maps touches on the column to a
 * letter index. computeLayout runs on every size change and derives the row height and top offset
 * that both onDraw and onTouchEvent depend on. A touch updates currentIndex, notifies the listener
 * only when the index changes, and triggers a redraw in the highlight colour. context, paint and
 * letters are not set by the shown constructor, so they must be assigned before the first size
 * change or draw.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class LetterIndexView extends View {
    public Context context;
    public Paint paint;

    public ArrayList letters;

    // 列表的宽高
    public int viewWidth;
    public int listHeight;

    // 列表的开始位置
    public int topOffset;

    public int normalColor;
    public int selectedColor;

    public float itemHeight;

    /**
     * -1 means no letter is highlighted; it is set on finger lift.
     */
    public int currentIndex;

    public LetterChangeListener listener;

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 布局的重测量
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        computeLayout();
    }

    public final void computeLayout() {
        // 测量布局信息(计算出绘制字母列表的宽、高、开始位置)

        viewWidth = getMeasuredWidth();// 获取控件的宽度
        // 只有知道屏幕的密度，才能知道一个像素由多少个屏幕像素来填充，然后获取屏幕密度来确定一个像素
        float density = context.getResources().getDisplayMetrics().density;// 屏幕密度
        // Converts 18 dp to pixels, rounding to nearest; at density 3 this is (int)(54 + 0.5) =
        // 54.
        int d = (int) (18 * density + 0.5f);// 还原成的真实像素
        itemHeight = d;// 设置每个子条目的高度

        // An empty letters list gives a height of 0, and onDraw then draws nothing.
        listHeight = (int) (itemHeight * letters.size());// 设置控件的总高
        // 测量开始的高度
        topOffset = (getMeasuredHeight() - listHeight) / 2;

        // Leaves 300 px of margin; the 150 top offset below is half of it, so a shrunk list stays
        // centred.
        int measuredHeight = getMeasuredHeight() - 300;// 设置最大高度

        // Example: 26 letters at 54 px need 1404 px; in a 1600 px view the offset is 98 and the
        // cap is 1300, so the list shrinks to 1300 px with rows of 50.0 px starting at 150.
        if (listHeight > measuredHeight) {// 如果超过了最大高度，那么就自动重新设置控件的开始位置和控件的高度
            topOffset = 150;
            listHeight = measuredHeight;
            itemHeight = 1.0f * listHeight / letters.size();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 进行绘制
        super.onDraw(canvas);

        for (int i = 0; i < letters.size(); i++) {
            String text = letters.get(i) + "";

            // 以中心点为分界，左边文字绘制的起始点
            // 测量字体的宽
            float textWidth = paint.measureText(text);
            // Centres each letter horizontally by starting half its measured width left of the
            // view's midline.
            float x = viewWidth * 0.5f - textWidth * 0.5f;// viewWidth * 0.5f：中心点 - textWidth * 0.5f：text宽的一半(分界线)

            Rect bounds = new Rect();// 字体区域对象

            paint.getTextBounds(text, 0, text.length(), bounds);// 获取字体的边界
            float textHeight = bounds.height();

            // y =(一半的子条目高度 + 一半的字体的高度) + 子条目高度 * i + 开始位置
            float y = (itemHeight * 0.5f + textHeight * 0.5f) + itemHeight * i + topOffset;
            int color = currentIndex == i ? selectedColor : normalColor;// 文字改变颜色
            paint.setColor(color);

            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 字母改变的监听

        boolean result = true;

        ArrayList interestingLetters = letters;
        int i = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 当触摸点的索引值发生改变的时候才调用接口
                i = (int) ((event.getY() - topOffset) / itemHeight);// 设置索引值
                // Touches outside the rows leave currentIndex and the highlight unchanged.
                if (i < 0 || i >= interestingLetters.size()) {
                    break;
                }

                // Skipping unchanged indices means dragging within one row calls the listener only
                // once.
                if (currentIndex != i) {
                    if (listener != null) {
                        String text = interestingLetters.get(i) + "";
                        listener.showLetterIndex(text);
                    }

                    currentIndex = i;
                }
                break;
            // ACTION_CANCEL is not handled, so a cancelled gesture keeps its highlight until the
            // next lift.
            case MotionEvent.ACTION_UP:
                currentIndex = -1;
                break;
        }


        // 重新绘制
        invalidate();

        // Returning true for every event keeps the whole gesture coming to this view, which is why
        // MOVE and UP arrive after DOWN.
        return result;
    }

    public void setOnLetterChangeListener(LetterChangeListener listener) {
        this.listener = listener;
    }
}
