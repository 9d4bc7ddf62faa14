/*
 * A single Runnable type multiplexes many small deferred tasks. The constructor stores a target
 * object and a kind code, and run() casts the target to the type that code expects and performs
 * one step on it. A target of the wrong type for its kind fails with ClassCastException. Only kind
 * 7 reposts itself, on the next animation frame, until its scrolling ends.
 */
package app.chat;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.CppLib;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputServer;
import com.garmefen.garmefen.activate.Activity_TestServer;
import com.garmefen.garmefen.baseclass.ToolBarChat;
import com.garmefen.garmefen.club.Activity_CreateClub;
import com.garmefen.garmefen.updater.Activity_Update;
import com.garmefen.garmefen.widget.SwitchButton;
import com.luck.picture.lib.magical.MagicalView;
import com.luck.picture.lib.photoview.PhotoView;
import androidx.core.view.ViewCompat;

import k.p1_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.protocol.ActionType;
import app.chat.net.RequestSender;
import app.core.CallbackAdapter;
import app.data.LoginServerConfig;
import app.media.TypedHandler;
import app.clubinfo.ui.DelayedPostTask;
import app.media2.AppUtils;
import app.crash.CrashHandler;
import app.ui2.AnimationState;
import util.ViewUtils;
import popup.DropdownPopup;
import app.widget.ScheduledUpdater;
import net.valroza.TcpSocketThread;

public final class DispatchRunnable
implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void run() {
        int n = this.kind;
        Object object = this.target;
        switch (n) {
            default: {
                // Any kind not listed below treats the target as a SwitchButton and starts its
                // press animation, but only while the button is idle (state 0) and a touch is
                // down.
                SwitchButton button = (SwitchButton)object;
                n = button.state;
                if (n != 0 || n != 0 || !button.touchDown) return;
                // A running animator is cancelled first, so the press animation starts as a fresh
                // run.
                if (button.valueAnimator.isRunning()) {
                    button.valueAnimator.cancel();
                }
                button.state = 1;
                // Both the before and after states start as copies of the current animation state;
                // only afterState is then adjusted toward the checked or unchecked side.
                AnimationState.copyFrom(button.beforeState, button.animationState);
                AnimationState.copyFrom(button.afterState, button.animationState);
                if (button.checked) {
                    AnimationState state = button.afterState;
                    int color = state.startState = button.checkedColor;
                    state.startPosition = button.buttonMaxX;
                    state.state = color;
                } else {
                    AnimationState state = button.afterState;
                    state.startState = button.uncheckColor;
                    state.startPosition = button.buttonMinX;
                    state.targetPosition = button.targetPosition;
                }
                button.valueAnimator.start();
                return;
            }
            case 15: {
                ((y0.d_2)object).p(0);
                return;
            }
            case 14: {
                wb.b_2 task = (wb.b_2)object;
                Log.e("ThreadUtils", "onCancel: " + Thread.currentThread());
                task.c();
                return;
            }
            case 13: {
                Activity_Update update = (Activity_Update)object;
                update.applyUpdateButtonStyle();
                return;
            }
            case 12: {
                // an idle scroll state makes the layout manager check for gaps
                ((StaggeredGridLayoutManager)object).onScrollStateChanged(0);
                return;
            }
            case 11: {
                v1.j_2 scroller = (v1.j_2)object;
                // Only states 1 and 2 go on: state 1 first cancels the running animator, state 2
                // leaves it alone, and any other state returns. Both then move to state 3 and
                // animate from the current value to 0 over 500 ms.
                ValueAnimator valueAnimator = scroller.z;
                n = scroller.A;
                if (n != 1) {
                    if (n != 2) return;
                } else {
                    valueAnimator.cancel();
                }
                scroller.A = 3;
                valueAnimator.setFloatValues(((Float)valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            }
            case 10: {
                // Length 0 is Toast.LENGTH_SHORT.
                Toast.makeText(((CrashHandler)object).context, R.string.msgbox23, 0).show();
                return;
            }
            case 9: {
                // animate the preview back to the size and position of its list item
                magical.MagicalViewState view = (magical.MagicalViewState)object;
                h4.n_2 wrapper = view.A;
                View content = view.y;
                // The transition is registered before any change below, so the bounds, transform
                // and image changes made in this case animate over 250 ms.
                TransitionManager.beginDelayedTransition((ViewGroup)content.getParent(), new TransitionSet().setDuration(250L).addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform()));
                // The value passed to sb.a_2.a is u0, plus one when y0 is set; when it returns no
                // parameters, the photo keeps its current size.
                db.u_2 fragment = (db.u_2)((TypedHandler)view.F).target;
                if (fragment.y0) {
                    n = fragment.u0 + 1;
                } else {
                    n = fragment.u0;
                }
                sb.e_2 params = sb.a_2.a(n);
                if (params != null) {
                    fb.b_2 holder = fragment.q0.q(fragment.p0.getCurrentItem());
                    if (holder != null) {
                        PhotoView photoView = holder.z;
                        photoView.getLayoutParams().width = params.c;
                        photoView.getLayoutParams().height = params.d;
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                // Translation is reset; then the wrapper receives e and d, and its layout params
                // take c as the top margin and b as the left margin before view.b(true) is called.
                content.setTranslationX(0.0f);
                content.setTranslationY(0.0f);
                wrapper.z(view.e);
                wrapper.x(view.d);
                ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)wrapper.b;
                topParams.topMargin = view.c;
                ((FrameLayout)wrapper.c).setLayoutParams(topParams);
                ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams)wrapper.b;
                leftParams.leftMargin = view.b;
                ((FrameLayout)wrapper.c).setLayoutParams(leftParams);
                view.b(true);
                return;
            }
            case 8: {
                Activity_CreateClub club = ((DelayedPostTask)object).club;
                // Timers are cancelled before the confirmation dialog is shown.
                club.cancelTimers();
                AppUtils.showConfirmDialog(club, club.getString(R.string.club_msgbox3));
                return;
            }
            case 7: {
                // one step of the list auto-scroll animation
                s0.g helper = (s0.g)object;
                p1_2 view2 = helper.c;
                s0.a_2 scroller = helper.a;
                // Flag x gates the loop: once it is cleared, the next run returns without
                // reposting.
                if (!helper.x) return;
                // On the first step only (v set), the scroller's timing fields are set to the
                // current animation time, g_2 to -1 and h to 0.5.
                if (helper.v) {
                    helper.v = false;
                    long l = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                    scroller.g_2 = -1L;
                    scroller.f = l;
                    scroller.h = 0.5f;
                }
                // Scrolling continues while no end time has passed (g_2 ≤ 0, or now ≤ g_2 + i) and
                // helper.e() allows it; otherwise x is cleared and the loop stops.
                if (!(scroller.g_2 > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g_2 + scroller.i) && helper.e()) {
                    // The first scrolling step sends one ACTION_CANCEL (action 3) event to the
                    // view, so an ongoing touch gesture there is abandoned.
                    if (helper.w) {
                        helper.w = false;
                        long l = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(l, l, 3, 0.0f, 0.0f, 0);
                        view2.onTouchEvent(motionEvent);
                        motionEvent.recycle();
                    }
                    // f must already be set by the first-step block above; a zero value throws.
                    if (scroller.f == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float f = scroller.a(now);
                    // scroller.f holds the previous step's time, so elapsed is the time since the
                    // last frame.
                    long elapsed = now - scroller.f;
                    scroller.f = now;
                    // The delta is elapsed × (4f − 4f²) × d. With f = 0.5 the factor peaks at 1.0,
                    // so 16 ms with a d of 2 scrolls by 32; f = 0.25 gives a factor of 0.75.
                    n = (int)(elapsed * (f * 4.0f + -4.0f * f * f) * scroller.d);
                    helper.z.scrollListBy(n);
                    // Reposting on the animation frame drives the next step.
                    view2.postOnAnimation(this);
                    return;
                }
                helper.x = false;
                return;
            }
            case 6: {
                ToolBarChat toolBar = (ToolBarChat)object;
                // getLineCount() reports lines only after layout, so this check relies on running
                // after the title is laid out. A title over one line gets 14 sp text with 18 dp
                // emoji; otherwise it gets 17 sp and 24 dp.
                if (toolBar.titleText.getLineCount() > 1) {
                    toolBar.titleText.setEmojiSize(ViewUtils.dpToPx(18));
                    toolBar.titleText.setTextSize(14.0f);
                    return;
                }
                toolBar.titleText.setEmojiSize(ViewUtils.dpToPx(24));
                toolBar.titleText.setTextSize(17.0f);
                return;
            }
            case 5: {
                Activity_TestServer activity = (Activity_TestServer)((TypedHandler)object).target;
                // The progress view becomes visible (0 is View.VISIBLE) before the TCP test
                // connection is attempted.
                activity.checking = false;
                activity.progressKernel.setVisibility(0);
                LoginServerConfig config = AppMain.instance.serverConfig;
                // The kernel server host is used when set, otherwise the login server, with
                // kernelPort in both cases.
                String host = !config.kernelServer.isEmpty() ? config.kernelServer : config.loginServer;
                n = AppMain.instance.serverConfig.kernelPort;
                activity.testServerHelper = new TcpSocketThread(host, n, new CallbackAdapter(activity, 24));
                // The socket thread starts only if connect() succeeds; on failure,
                // testServerHelper still holds the unstarted thread.
                if (!activity.testServerHelper.connect()) return;
                activity.testServerHelper.start();
                return;
            }
            case 4: {
                DropdownPopup popup = ((Activity_InputServer)object).dropdownPopup;
                View view = popup.anchorView;
                ViewCompat.setOnApplyWindowInsetsListener(view, popup);
                return;
            }
            case 3: {
                ScheduledUpdater updater = (ScheduledUpdater)object;
                ScheduledUpdater.runUpdate(updater);
                // The scheduled flag is cleared only after runUpdate returns.
                updater.scheduled = false;
                return;
            }
            case 2: {
                // simulate a tap so the field takes focus, then move the cursor to the end
                EditText editText = (EditText)object;
                // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, both at coordinates (0, 0).
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                editText.setSelection(editText.getText().length());
                editText.append("");
                return;
            }
            case 1: {
                AppMain appMain = (AppMain)object;
                CppLib cppLib = new CppLib();
                new Handler();
                // The instance is stored on appMain before initCppLayout runs.
                appMain.cppLib = cppLib;
                cppLib.initCppLayout();
                return;
            }
            case 0: {
                // The request goes to the login server path /api/v12/statistic/clear with every
                // field sent as a string: the action ordinal, the current uid and the local post
                // mid from dataDb.
                String string2 = AppMain.instance.serverConfig.loginUrl("/api/v12/statistic/clear");
                try {
                    JSONObject json = new JSONObject();
                    ActionType action = ActionType.EAW_Statistic_Clear;
                    json.put("action", String.valueOf(action.ordinal()));
                    json.put("uid", String.valueOf(AppMain.instance.currentUid));
                    json.put("local_postmid", String.valueOf(AppMain.instance.dataDb.getLocalPostMid()));
                    SyncManager syncManager = (SyncManager)object;
                    // statusChannel is created on first use and reused by later runs on the same
                    // SyncManager.
                    if (syncManager.statusChannel == null) {
                        syncManager.statusChannel = new RequestSender();
                    }
                    // The same action ordinal is passed to send along with the URL and the body.
                    syncManager.statusChannel.send(action.ordinal(), string2, json, false);
                }
                catch (JSONException jSONException) {
                    // the request is skipped if the body cannot be built
                }
                return;
            }
        }
    }
}
