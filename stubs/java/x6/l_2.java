package x6;

/**
 * Compile-only stand-in for Firebase components LazySet (pending providers, resolved values), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class l_2 {
    public java.util.Set a;
    public java.util.Set b;
}
