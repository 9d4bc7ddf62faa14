/*
 * Reacts to the end of indicator animations on a swipe-to-refresh layout, with the type field
 * choosing the behaviour. Type 0 either resets a layout that is not refreshing or shows and starts
 * the spinner, asks the chat activity for more messages and posts delayed follow-up tasks. Every
 * other type chains a 150 ms fade animation onto the indicator.
 */
package app.refresh;

import android.os.Handler;
import android.view.animation.Animation;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.widget.ChattingSwipeRefreshLayout;

import listener.ChatHolder;
import message.MessageList;
import task.ChatRunnable;

public final class SwipeRefreshAnimationListener implements Animation.AnimationListener {
    public final int type;
    public final SwipeRefreshBase layout;

    public SwipeRefreshAnimationListener(SwipeRefreshBase layout, int type) {
        this.type = type;
        this.layout = layout;
    }

    private final void onRefreshStart(Animation animation) {
    }

    private final void onRefreshEnd(Animation animation) {
    }

    private final void onFadeStart(Animation animation) {
    }

    private final void onFadeEnd(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SwipeRefreshBase swipeRefreshLayout;
        SpinnerAnimation spinnerAnimation;

        switch (this.type) {
            default:
                swipeRefreshLayout = this.layout;
                // The fade animation is stored on the layout before it starts, so the layout holds
                // a reference to the animation now running.
                spinnerAnimation = new SpinnerAnimation(swipeRefreshLayout, 1);
                swipeRefreshLayout.fadeAnimation = spinnerAnimation;
                spinnerAnimation.setDuration(150L);
                RefreshIndicator refreshIndicator = swipeRefreshLayout.indicator;
                // Clearing the indicator's listener and its current animation first lets the fade
                // begin from a clean state with no listener attached.
                refreshIndicator.animationListener = null;
                refreshIndicator.clearAnimation();
                swipeRefreshLayout.indicator.startAnimation(swipeRefreshLayout.fadeAnimation);
                return;
            case 0:
                // Type 0 requires the layout to be a ChattingSwipeRefreshLayout; any other
                // subclass throws ClassCastException here.
                SwipeRefreshBase swipeRefreshLayout2 = (ChattingSwipeRefreshLayout) this.layout;
                if (!swipeRefreshLayout2.refreshing) {
                    swipeRefreshLayout2.reset();
                    return;
                }
                // Alpha 255 makes the spinner fully opaque before it starts turning.
                swipeRefreshLayout2.spinner.setAlpha(255);
                swipeRefreshLayout2.spinner.start();
                // Without messages or a listener, the spinner runs but no loading happens; only
                // lastTop is recorded.
                if (swipeRefreshLayout2.hasMessages) {
                    ListenerRef listenerRef = swipeRefreshLayout2.listenerRef;
                    if (listenerRef != null) {
                        ChatHolder cb = (ChatHolder) listenerRef;
                        Activity_Chat chatActivity = (Activity_Chat) cb.activity;

                        chatActivity.loadMoreMessages(false);

                        // Both tasks post to a Handler on the current thread's looper; variant 2
                        // waits 450 ms and therefore runs before variant 1 at 600 ms.
                        new Handler().postDelayed(new ChatRunnable(chatActivity, 1), 600L);

                        // Only proceed if messageAdapter and messageList are not null
                        MessageList messageAdapter = chatActivity.messageAdapter;
                        // The size check needs at least two items: two gives 1 and passes, one
                        // gives 0 and skips the task.
                        if (messageAdapter != null && chatActivity.messageList != null
                                && messageAdapter.items.size() - 1 >= 1) {
                            new Handler().postDelayed(new ChatRunnable(chatActivity, 2), 450L);
                        }
                    }
                }
                // Remember the indicator's current offset
                swipeRefreshLayout2.lastTop = swipeRefreshLayout2.indicator.getTop();
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int currentType = this.type;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        int currentType = this.type;
    }
}
