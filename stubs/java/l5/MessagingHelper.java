package l5;

/**
 * Compile-only stand-in for firebase-messaging Metadata, named by app.callback.AppIdLoader. The
 * app never runs it.
 */
public class MessagingHelper {
}
