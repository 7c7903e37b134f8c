/*
 * Success callback for the document upload. It parses the raw response bytes as JSON. When error
 * is false it shows a success dialog whose confirm goes home through NavigateHomeClickListener;
 * otherwise it toasts the server message. The upload dialog is dismissed after both the parsed and
 * the parse-failure paths.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.AttachmentUpload;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResponseListener implements Response.Listener<NetworkResponse> {
    public final AttachmentUpload attachmentUpload;

    public UploadResponseListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onResponse(NetworkResponse response) {
        try {
            // The body bytes are decoded with the platform default charset by the String(byte[])
            // constructor.
            JSONObject jsonObject = new JSONObject(new String(response.data));
            if (!jsonObject.getBoolean("error")) {
                // The success dialog is skipped when the activity is finishing, but the upload
                // dialog is still dismissed below.
                if (!attachmentUpload.isFinishing()) {
                    new SweetAlertDialog(attachmentUpload, SweetAlertDialog.SUCCESS_TYPE).setTitleText(" ")
                            .setContentText(jsonObject.getString("message"))
                            .setConfirmClickListener(new NavigateHomeClickListener(attachmentUpload)).show();
                }
            } else {
                Toast.makeText(attachmentUpload, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(attachmentUpload.getApplicationContext(), "s" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        attachmentUpload.uploadDialog.dismiss();
    }
}
