/*
 * Click handler on the work screen that shows a prepared AlertDialog, but only while WorkView is
 * not finishing. This way no dialog is opened over an activity that is closing.
 */
package app.technician.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.rallevia.com.activity.technician.WorkView;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final WorkView workView;
    public final AlertDialog dialog;

    public ShowDialogClickListener(WorkView workView, AlertDialog dialog) {
        this.workView = workView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!workView.isFinishing()) {
            dialog.show();
        }
    }
}
