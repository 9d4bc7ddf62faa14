package continuation;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Compile-only stand-in for Firebase Auth's continuation that retries a call with a recaptcha
 * token (the library part of app.media2.AppUtils, which imports it as AppLocks). The app never
 * runs it.
 */
public class RecaptchaRetry implements Continuation<Object, Task<Object>> {
    public final String email;
    public final FirebaseAuth.RecaptchaHelper helper;
    public final RecaptchaAction action;
    public final ChainedContinuation continuation;

    public RecaptchaRetry(String email, FirebaseAuth.RecaptchaHelper helper, RecaptchaAction action,
            ChainedContinuation continuation) {
        this.email = email;
        this.helper = helper;
        this.action = action;
        this.continuation = continuation;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        throw new UnsupportedOperationException("stand-in");
    }
}
