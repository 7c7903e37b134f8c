/*
 * Forwards the last known fused location to a LocationCallback2, tagged with source 1.
 * LocationTracker's constructor attaches this listener to getLastLocation.
 */
package app.ui.helper;

import android.location.Location;

import app.callbacks.LocationCallback2;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * @to listen to Task to get last location tracker
 */

public final class LocationSuccessListener implements OnSuccessListener<Location> {
    public final LocationCallback2 listener;

    public LocationSuccessListener(LocationCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Location location) {
        // getLastLocation succeeds with a null result when no fix is cached, so nothing is
        // delivered in that case.
        if (location != null)
            listener.onLocationReceived(location, 1);
    }
}
