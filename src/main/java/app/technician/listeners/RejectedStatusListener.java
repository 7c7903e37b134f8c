/*
 * Click handler for one document slot on AttachmentUpload. It writes 1003 into both the image
 * result handler's request code and the selected index, then passes the same value to
 * AppUtils.openImagePicker.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.AttachmentUpload;
import app.ui.util.AppUtils;

public final class RejectedStatusListener implements View.OnClickListener {
    public final AttachmentUpload attachmentUpload;

    public RejectedStatusListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onClick(View view) {
        attachmentUpload.imageResultHandler.requestCode = 1003;
        attachmentUpload.selectedIndex = 1003;
        AppUtils.openImagePicker(attachmentUpload, 1003);
    }
}
