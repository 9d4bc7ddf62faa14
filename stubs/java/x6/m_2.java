package x6;

/**
 * Compile-only stand-in for Firebase components OptionalProvider (pending handler, delegate, empty provider), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class m_2 {
    public static final k7.a_2 d = null;
    public s7.o_2 a;
    public k7.a_2 b;
}
