/*
 * Click handler that opens the technician's work history, passing the title "New Requests" and the
 * value "pending" to HomeTechnician.openWorkHistory.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.HomeTechnician;

public final class PendingWorkClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public PendingWorkClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.openWorkHistory("New Requests", "pending");
    }
}
