package continuation;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Compile-only stand-in for Firebase Auth's recaptcha retry continuation, used by the library part
 * of app.media2.AppUtils. The app never runs it.
 */
public class ChainedContinuation implements Continuation<Object, Task<Object>> {
    public final int kind;
    public final boolean flag;
    public Object owner;

    public ChainedContinuation(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        throw new UnsupportedOperationException("stand-in");
    }
}
