/*
 * Receives the result of the accept-work request. All three callbacks switch WorkView's upload
 * controller back to content, undoing the showLoading made before sending. Failures are reported
 * in a toast.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.WorkView;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.JsonCallback;

public class AcceptWorkResponseListener implements JsonCallback {
    public final WorkView workView;

    public AcceptWorkResponseListener(WorkView workView) {
        this.workView = workView;
    }

    @Override
    public void onParseError(JSONException e) {
        workView.uploadController.showContent();
        Toast.makeText(workView, "Something Went Wrong!" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Work details are reloaded before the message is read. A reply lacking "message"
            // still triggers the reload and the content switch below, but shows no toast.
            workView.loadWorkDetails();
            Toast.makeText(workView, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        workView.uploadController.showContent();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        workView.uploadController.showContent();
        Toast.makeText(workView, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
