package f;

/**
 * Compile-only stand-in for appcompat SerialExecutor (scheduleNext), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class r_2 {
    public void a() {
    }
}
