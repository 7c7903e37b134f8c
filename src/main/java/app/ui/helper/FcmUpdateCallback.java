/*
 * Logs the outcome of an FCM update request under the tag FCM_UPDATE. On success it logs the
 * server's "message" field; on a parse or network failure it logs that error's message.
 */
package app.ui.helper;

import android.util.Log;

import app.callbacks.JsonCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @to CallBacks task response listener
 */

public final class FcmUpdateCallback implements JsonCallback {

    @Override
    public void onParseError(JSONException e){
        Log.d("FCM_UPDATE", "onResponse: " + e.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // getString throws when "message" is missing. That case is only printed as a stack
            // trace and is not logged under the tag.
            Log.d("FCM_UPDATE", "onResponse: "+response.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error){
        Log.d("FCM_UPDATE", "onResponse: " + error.getMessage());
    }

}
