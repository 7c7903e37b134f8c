/*
 * Requests CALL_PHONE through Dexter for RequestView, which receives the grant or denial as its
 * own Dexter listener.
 */
package app.user.listeners;

import android.Manifest;
import android.view.View;

import app.rallevia.com.activity.user.RequestView;

import com.karumi.dexter.Dexter;

public final class RequestCallPermissionListener implements View.OnClickListener {
    public final RequestView requestView;

    public RequestCallPermissionListener(RequestView activity) {
        this.requestView = activity;
    }

    @Override
    public final void onClick(View v) {
        // No request is made until technicianPhone is known, so clicks before then are ignored.
        if (requestView.technicianPhone != null) {
            Dexter.withContext(requestView)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(requestView)
                    .check();
        }
    }
}
