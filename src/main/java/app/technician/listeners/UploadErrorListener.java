package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.AttachmentUpload;

import com.android.volley.VolleyError;

public final class UploadErrorListener implements d.a.b.l.a_2 {
    public final AttachmentUpload attachmentUpload;

    public UploadErrorListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void a(VolleyError volleyError) {
        // The application context is used for the toast; the progress dialog from
        // UploadDocumentsListener is dismissed afterwards.
        Toast.makeText(attachmentUpload.getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
        attachmentUpload.progressDialog.dismiss();
    }
}
