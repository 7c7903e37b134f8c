/*
 * Opens the bottom sheet held by WorkView whenever the attached view is clicked; the listener
 * keeps no state besides the activity.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

public final class WorkShowDialogListener implements View.OnClickListener {

    public final WorkView activity;

    public WorkShowDialogListener(WorkView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.bottomSheet.show();
    }
}
