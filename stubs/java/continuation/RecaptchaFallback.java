package continuation;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Compile-only stand-in for Firebase Auth's continuation used when recaptcha is not enforced (the
 * library part of app.media2.AppUtils, which imports it as DeptDb). The app never runs it.
 */
public class RecaptchaFallback implements Continuation<Object, Task<Object>> {
    public RecaptchaAction action;
    public FirebaseAuth auth;
    public String email;
    public ChainedContinuation continuation;

    @Override
    public Task<Object> then(Task<Object> task) {
        throw new UnsupportedOperationException("stand-in");
    }
}
