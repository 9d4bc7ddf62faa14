/*
 * Runnable with two jobs chosen by kind. Kind 0 executes an OkHttp request synchronously on the
 * current thread through a RequestSender's client, passes the response to handleResponse and
 * closes it afterwards; any exception is posted to the sender's handler as an ErrorNotifyTask of
 * kind 0. Other kinds write the request object under id through a PostHolder's writer.
 */
package app.chat.net;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import holder.PostHolder;

public final class HttpExecTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final int id;
    public final Object request;

    public HttpExecTask(Object owner, int id, int kind, Object request) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RequestSender requestSender = (RequestSender) this.owner;
                int requestId = this.id;
                Request request = (Request) this.request;
                try {
                    OkHttpClient httpClient = requestSender.httpClient;
                    Call realCall = httpClient.newCall(request);
                    Response response = realCall.execute();
                    // The inner try closes the response if handleResponse throws, attaching any
                    // close failure as suppressed before rethrowing.
                    try {
                        requestSender.handleResponse(requestId, response);
                    } catch (Throwable th) {
                        try {
                            response.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }

                    response.close();
                } catch (Exception e) {
                    ErrorNotifyTask task =
                            new ErrorNotifyTask(requestSender, requestId, e, 0);
                    requestSender.handler.post(task);
                }
                break;
            default:
                PostHolder postHolder = (PostHolder) this.owner;
                Object RequestMsg = this.request;
                postHolder.writer.write(this.id, RequestMsg);
        }
    }
}
