/*
 * Callback that receives either a JSON result or an error message string.
 */
package app.chat.net;

import org.json.JSONObject;

public interface ResponseCallback {
        void onSuccess(JSONObject data);
        void onError(String errorMsg);
    }
