/*
 * Click handler for one document slot on AttachmentUpload. It writes 1001 into both the image
 * result handler's request code and the selected index, then passes the same value to
 * AppUtils.openImagePicker.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.AttachmentUpload;
import app.ui.util.AppUtils;

public final class PendingStatusListener implements View.OnClickListener {
    public final AttachmentUpload attachmentUpload;

    public PendingStatusListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onClick(View view) {
        attachmentUpload.imageResultHandler.requestCode = 1001;
        attachmentUpload.selectedIndex = 1001;
        AppUtils.openImagePicker(attachmentUpload, 1001);
    }
}
