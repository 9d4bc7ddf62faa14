/*
 * Callback that receives a single integer result code, such as a connection probe outcome.
 */
package app.chat.net;

// ================= Callback Interfaces =================
public interface ResultCallback {
    void onResult(int resultCode);
}
