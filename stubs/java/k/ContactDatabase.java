package k;

/**
 * Compile-only stand-in for firebase-messaging GmsRpc, named by app.callback.AppIdLoader. The app
 * never runs it.
 */
public class ContactDatabase {
}
