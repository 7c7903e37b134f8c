package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final WorkView workView;
    public final b.b.a.j dialog;

    public ShowDialogClickListener(WorkView workView, b.b.a.j dialog) {
        this.workView = workView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Showing a dialog from a finishing activity can throw WindowManager.BadTokenException, so
        // the show is skipped then.
        if (!workView.isFinishing()) {
            dialog.show();
        }
    }
}
