/*
 * Runnable that reports an exception's message to a RequestSender's callback, with a prefix chosen
 * by kind: none for 0, a data-processing-failed prefix for 1, and a response-processing-failed
 * prefix for any other kind.
 */
package app.chat.net;

public final class ErrorNotifyTask implements Runnable {
    public final int kind;
    public final RequestSender sender;
    public final Exception error;

    public ErrorNotifyTask(RequestSender requestSender, int requestId, Exception error, int kind) {
        this.kind = kind;
        this.sender = requestSender;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // With no callback set the error is dropped; a null message from getMessage is
                // passed as null here and appears as the text "null" in the prefixed kinds.
                if (this.sender.callback != null) {
                    this.sender.callback.onError(this.error.getMessage());
                }
                break;
            case 1:
                if (this.sender.callback != null) {
                    this.sender.callback.onError("数据处理失败: " + this.error.getMessage());
                }
                break;
            default:
                if (this.sender.callback != null) {
                    this.sender.callback.onError("响应处理失败: " + this.error.getMessage());
                }
        }
    }
}
