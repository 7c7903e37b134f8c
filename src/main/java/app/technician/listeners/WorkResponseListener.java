/*
 * Handles the server's reply to a WorkView upload. The raw bytes are decoded with the platform
 * default charset and parsed as JSON. An "error" of false clears the picked photo and reloads the
 * work details; true shows the server's message.
 */
package app.technician.listeners;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.rallevia.com.R;
import app.rallevia.com.activity.technician.WorkView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class WorkResponseListener implements Response.Listener<NetworkResponse> {
    public final WorkView workView;

    public WorkResponseListener(WorkView activity) {
        this.workView = activity;
    }

    @Override
    public final void onResponse(NetworkResponse response) {
        try {
            JSONObject obj = new JSONObject(new String(response.data));
            Log.d("6565", "" + response);
            // On success the picture view goes back to the work_1 placeholder and pictureBitmap is
            // nulled, so no photo stays selected.
            if (!obj.getBoolean("error")) {
                workView.pictureView.setImageDrawable(ContextCompat.getDrawable(workView, R.drawable.work_1));
                workView.pictureBitmap = null;
                // The dialog is built only while the activity is still alive, since showing one on
                // a finishing activity's window can fail.
                if (!workView.isFinishing()) {
                    new SweetAlertDialog(workView, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(" ")
                            .setContentText(obj.getString("message"))
                            .setConfirmClickListener(Dialog::dismiss)
                            .show();
                }
                workView.loadWorkDetails();
            } else {
                Toast.makeText(workView, obj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(workView.getApplicationContext(), "s" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs after every outcome, malformed JSON included, so the upload dialog closes once any
        // reply arrives.
        workView.uploadDialog.dismiss();
    }
}
