/*
 * Click handler that starts the document upload from AttachmentUpload. With too few selected
 * bitmaps it only shows a toast. Otherwise it shows the upload dialog and queues a POST
 * DocumentUploadRequest, whose response and error listeners later dismiss that dialog.
 */
package app.technician.listeners;

import com.android.volley.Request;
import android.view.View;
import android.widget.Toast;

import app.network.VolleyManager;
import app.rallevia.com.activity.technician.AttachmentUpload;

public final class UploadDocumentsListener implements View.OnClickListener {
    public final AttachmentUpload attachmentUpload;

    public UploadDocumentsListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onClick(View view) {
        // The check is size <= 1, so zero or one image is refused, while two or more go to the
        // request.
        if (attachmentUpload.bitmaps.size() <= 1) {
            Toast.makeText(attachmentUpload, "Select Minimum 2 Images", Toast.LENGTH_SHORT).show();
        } else {
            attachmentUpload.uploadDialog.show();
            DocumentUploadRequest request = new DocumentUploadRequest(attachmentUpload, Request.Method.POST,
                    "https://service.example/app/v1/technician/doc_upload.php",
                    new UploadResponseListener(attachmentUpload), new UploadErrorListener(attachmentUpload));
            // The application context keeps the shared request queue from being tied to this
            // activity's lifetime.
            VolleyManager.getInstance(attachmentUpload.getApplicationContext()).addToRequestQueue(request);
        }
    }
}
