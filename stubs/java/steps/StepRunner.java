package steps;

/**
 * Compile-only stand-in for a library step sequence, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class StepRunner {
    public static java.util.List<Object> STEPS = new java.util.ArrayList<>();
    public int index;
    public Runnable onDone;

    public void begin(String step) {
    }
}
