/*
 * Click handler that opens the technician's work history, passing the title "Running Work" and the
 * value "running" to HomeTechnician.openWorkHistory.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.HomeTechnician;

public final class RunningWorkClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public RunningWorkClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.openWorkHistory("Running Work", "running");
    }
}
