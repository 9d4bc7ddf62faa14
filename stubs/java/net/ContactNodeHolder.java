package net;

/**
 * Compile-only stand-in for a play-services-measurement node holder, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ContactNodeHolder {
    public Object node;
}
