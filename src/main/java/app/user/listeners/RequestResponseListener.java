/*
 * Handles the server's reply to a rating submission. A success removes the rating form, reloads
 * the request status and shows the message in a dialog; a refusal shows it as a toast.
 */
package app.user.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.user.RequestView;

import app.callbacks.JsonCallback;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResponseListener implements JsonCallback {
    public final RequestView requestView;

    public RequestResponseListener(RequestView activity) {
        this.requestView = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (!response.getBoolean("error")) {
                // remove the rating form
                requestView.ratingContainer.removeAllViews();

                requestView.loadRequestStatus();
                new SweetAlertDialog(requestView, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(" ")
                        .setContentText(response.getString("message"))
                        .show();
            } else {
                Toast.makeText(requestView, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParseError(JSONException error) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures add the VolleyError's string form to the generic message.
        Toast.makeText(requestView, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
