/*
 * Click handler that finishes the WorkView activity it was built with, so the work screen closes
 * and the activity beneath it in the task comes back.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

/**
 * Closes the current view context.
 */
public final class CloseWorkViewClickListener implements View.OnClickListener {
    public final WorkView workView;

    public CloseWorkViewClickListener(WorkView workView) {
        this.workView = workView;
    }

    @Override
    public final void onClick(View view) {
        workView.finish();
    }
}
