package com.bumptech.glide;

/**
 * Compile-only stand-in for Glide RequestManager (lifecycle listener registration), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class m_2 {
    public Lifecycle c = new Lifecycle();

    public static class Lifecycle {
        public void g(Object listener) {
        }
    }
}
