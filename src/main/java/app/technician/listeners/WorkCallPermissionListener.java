/*
 * Asks for CALL_PHONE through Dexter on click, and the WorkView itself receives the result as the
 * Dexter listener.
 */
package app.technician.listeners;

import android.Manifest;
import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

import com.karumi.dexter.Dexter;

public final class WorkCallPermissionListener implements View.OnClickListener {

    public final WorkView activity;

    public WorkCallPermissionListener(WorkView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With no mobile number there is nothing to call, so the click does nothing and no prompt
        // appears.
        if (activity.mobile != null) {
            Dexter.withContext(activity)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(activity)
                    .check();
        }
    }
}
