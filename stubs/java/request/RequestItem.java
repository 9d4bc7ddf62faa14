package request;

/**
 * Compile-only stand-in for Google datatransport TransportContext, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class RequestItem {
}
