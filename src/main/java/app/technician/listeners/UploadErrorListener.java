/*
 * Error callback for the document upload. It shows the Volley error message in a toast using the
 * application context, then dismisses the upload dialog opened by UploadDocumentsListener.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.AttachmentUpload;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UploadErrorListener implements Response.ErrorListener {
    public final AttachmentUpload attachmentUpload;

    public UploadErrorListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(attachmentUpload.getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
        attachmentUpload.uploadDialog.dismiss();
    }
}
