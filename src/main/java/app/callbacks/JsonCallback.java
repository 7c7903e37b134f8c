/*
 * Delivers one of three outcomes: a JSON response, a parse failure, or a Volley error.
 */
package app.callbacks;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
    void onResponse(JSONObject response);
    void onParseError(JSONException e);
    void onErrorResponse(VolleyError error);
}
