package app.chat;

/**
 * Compile-only stand-in for Firebase AppCheck's refresh failure listener, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ToastTask {
    public Object scheduler;
}
