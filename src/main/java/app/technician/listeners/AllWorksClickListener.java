/*
 * Click handler that opens the technician's work history, passing the title "All Works" and the
 * value "all" to HomeTechnician.openWorkHistory.
 */
package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.HomeTechnician;

public final class AllWorksClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public AllWorksClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.openWorkHistory("All Works", "all");
    }
}
