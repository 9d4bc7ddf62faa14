package app.chat.net;

/**
 * The request client whose replies libversion.CallbackAdapter tag 16 receives: both the reply and
 * an error are posted to its handler (DispatchTask2 op 10, RunnableTask kind 17).
 */
public final class ChatClient {
    public Object handler;
}
