/*
 * Click handler that opens the technician's work history, passing the title "Finished Work" and
 * the value "finished" to HomeTechnician.openWorkHistory.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.HomeTechnician;

public final class FinishedWorkClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public FinishedWorkClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.openWorkHistory("Finished Work", "finished");
    }
}
