/*
 * Click handler that opens the About screen from the technician home activity, which it holds to
 * serve as both the launching context and the Intent's source.
 */
package app.technician.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.About;
import app.rallevia.com.activity.technician.HomeTechnician;

public final class AboutClickListener implements View.OnClickListener {
    public final HomeTechnician homeTechnician;

    public AboutClickListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onClick(View view) {
        homeTechnician.startActivity(new Intent(homeTechnician, About.class));
    }
}
