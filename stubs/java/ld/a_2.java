package ld;

/**
 * Compile-only stand-in for kotlin.Function (the marker interface of Kotlin function types),
 * named by the interfaces of app.callback2. The app never runs it.
 */
public interface a_2 {
}
