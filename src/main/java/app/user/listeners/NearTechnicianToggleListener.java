/*
 * Repeats the technician search around myLocation with the flag set to true, but only once
 * hasTechnicians is set; before that a click does nothing.
 */
package app.user.listeners;

import android.view.View;

import app.rallevia.com.activity.user.NearTechnician;

public final class NearTechnicianToggleListener implements View.OnClickListener {
    public final NearTechnician nearTechnician;

    public NearTechnicianToggleListener(NearTechnician nearTechnician) {
        this.nearTechnician = nearTechnician;
    }

    @Override
    public final void onClick(View v) {
        if (nearTechnician.hasTechnicians) {
            nearTechnician.searchTechnicians(nearTechnician.myLocation, true);
        }
    }
}
