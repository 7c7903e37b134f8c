/*
 * On click, searches for technicians around NearTechnician's stored myLocation, always passing
 * false, whether or not technicians were already found.
 */
package app.user.listeners;

import android.view.View;

import app.rallevia.com.activity.user.NearTechnician;

public final class NearTechnicianClickListener implements View.OnClickListener {
    public final NearTechnician nearTechnician;

    public NearTechnicianClickListener(NearTechnician nearTechnician) {
        this.nearTechnician = nearTechnician;
    }

    @Override
    public final void onClick(View v) {
        nearTechnician.searchTechnicians(nearTechnician.myLocation, false);
    }
}
