/*
 * Runnable that posts a LoginFlowRunnable carrying code and value to the main thread, aimed at the
 * login activity with mode 1 when kind is 0 and at the main activity with mode 0 otherwise. The
 * activity reference is read when run() executes, not when the task is built.
 */
package app.chat.net;

import android.os.Handler;
import android.os.Looper;

import com.garmefen.garmefen.AppMain;

import app.chat.LoginFlowRunnable;

public final class UiPostTask implements Runnable {
    public final int kind;
    public final int code;
    public final int value;

    public UiPostTask(int code, int value, int kind) {
        this.kind = kind;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LoginFlowRunnable loginFlowRunnable2 = new LoginFlowRunnable(
                        AppMain.instance.loginActivity, this.code, this.value, 1);
                new Handler(Looper.getMainLooper()).post(loginFlowRunnable2);
                break;
            default:
                LoginFlowRunnable loginFlowRunnable = new LoginFlowRunnable(
                        AppMain.instance.mainActivity, this.code, this.value, 0);
                new Handler(Looper.getMainLooper()).post(loginFlowRunnable);
        }
    }
}
