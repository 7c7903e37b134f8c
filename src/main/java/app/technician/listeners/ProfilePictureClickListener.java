/*
 * Click handler on the technician home screen that starts the ProfilePictureChange activity. The
 * home activity is not finished, so it stays on the back stack and leaving that screen returns
 * here.
 */
package app.technician.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.ProfilePictureChange;
import app.rallevia.com.activity.technician.HomeTechnician;

public final class ProfilePictureClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public ProfilePictureClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.startActivity(new Intent(homeTechnician, ProfilePictureChange.class));
    }
}
