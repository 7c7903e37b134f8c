/*
 * Delivers a received location together with an integer tag.
 */
package app.callbacks;

import android.location.Location;

public interface LocationCallback2 {
    public void onLocationReceived(Location location, int tag);
}
