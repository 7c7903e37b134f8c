/*
 * Confirm handler for the document upload success dialog. It dismisses the dialog first, opens the
 * technician home screen, then calls finishAffinity so the upload screen and the activities below
 * it leave the task.
 */
package app.technician.listeners;

import android.content.Intent;

import app.rallevia.com.activity.technician.AttachmentUpload;
import app.rallevia.com.activity.technician.HomeTechnician;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class NavigateHomeClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final AttachmentUpload attachmentUpload;

    public NavigateHomeClickListener(AttachmentUpload attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        attachmentUpload.startActivity(new Intent(attachmentUpload, HomeTechnician.class));
        attachmentUpload.finishAffinity();
    }
}
