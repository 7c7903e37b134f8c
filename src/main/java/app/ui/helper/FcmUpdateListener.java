/*
 * Adapts a Volley string response to a JsonCallback. The body is parsed into a JSONObject and
 * handed on, and a body that fails to parse is reported with its JSONException instead.
 */
package app.ui.helper;

import app.callbacks.JsonCallback;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @to CallBacks task response listener
 */

public final class FcmUpdateListener implements Response.Listener<String> {

    /**
     * Receives both the parsed object and any parse error; it is never null-checked, so it must be
     * non-null.
     */
    public final JsonCallback callback;

    public FcmUpdateListener(JsonCallback callback){
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        // Only JSON parse failures go to onParseError.
        try {
            callback.onResponse(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onParseError(e);
        }
    }

}
