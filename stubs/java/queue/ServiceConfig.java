package queue;

/**
 * Compile-only stand-in for Google datatransport EventStore, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class ServiceConfig {
}
