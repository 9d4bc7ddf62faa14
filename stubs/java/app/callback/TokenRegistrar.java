package app.callback;

/**
 * Compile-only stand-in for firebase-messaging TopicsSubscriber, named by
 * app.callback.AppIdLoader. The app never runs it.
 */
public class TokenRegistrar {
    public TokenRegistrar(com.google.firebase.messaging.FirebaseMessaging messaging, l5.MessagingHelper helper,
            AppIdCache cache, k.ContactDatabase rpc, android.content.Context context,
            java.util.concurrent.ScheduledThreadPoolExecutor executor) {
    }
}
