/*
 * Click handler for logging out. It clears the session through SessionManager, starts the Welcome
 * screen, then calls finishAffinity so the home activity and those beneath it leave the task and
 * back cannot return to them.
 */
package app.technician.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.Welcome;
import app.rallevia.com.activity.technician.HomeTechnician;

import app.network.SessionManager;

public final class LogoutClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public LogoutClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        SessionManager.getInstance(homeTechnician).logout();
        homeTechnician.startActivity(new Intent(homeTechnician, Welcome.class));
        homeTechnician.finishAffinity();
    }
}
