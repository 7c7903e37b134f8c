/*
 * Supplies device locations to a LocationCallback2 from two sources. On construction it asks the
 * fused client for the last location, which is reported with source 1. It also builds a callback
 * that reports every location in later updates with source 2. Those updates flow only between
 * startUpdates and stopUpdates, and both calls use the same callback object. getLastLatLng instead
 * reads the platform LocationManager's cached fix from the provider chosen for fine accuracy.
 * Location permission is assumed to be granted, and lint's checks for it are suppressed.
 */
package app.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import app.callbacks.LocationCallback2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

/**
 * @impl LocationTracker implementation using FusedLocationProvider client
 */

public class LocationTracker {

    public final FusedLocationProviderClient fusedClient;
    public final LocationRequest locationRequest;
    public final LocationManager locationManager;
    public final LocationCallback locationCallback;

    public final String provider;
    public final Context context;

    /**
     * Read only while the constructor builds locationRequest, so changing it afterwards does not
     * alter the update rate.
     */
    public int intervalMs = 5000;

    @SuppressLint("MissingPermission")
    public LocationTracker(Context context, LocationCallback2 listener) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        // provider is null when none matches. enabledOnly is false, so a disabled provider may be
        // chosen.
        provider = locationManager.getBestProvider(c, false);

        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        // Asks for updates every 5000 ms at high accuracy and accepts them no faster than every
        // 5000 ms.
        locationRequest = LocationRequest.create()
                .setInterval(intervalMs)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(5000);

        // The last-location lookup is asynchronous, so its source-1 result may reach the listener
        // after source-2 updates have started.
        fusedClient.getLastLocation().addOnSuccessListener(new LocationSuccessListener(listener));
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null){
                    Log.d("8080", "onLocationResult: R2- NULL");
                    return;
                }
                // One result can batch several fixes. Each is passed on separately in the order
                // the result holds them, oldest first.
                for (Location location : locationResult.getLocations()) {
                    listener.onLocationReceived(location, 2);
                    Log.d("8080", "onLocationResult: R2");
                }
            }
        };
    }

    /**
     * Uses the platform provider, not the fused client. Returns null when no provider matched or
     * that provider has no cached fix.
     */
    public LatLng getLastLatLng() {

        @SuppressLint("MissingPermission") Location loc = null;
        if (provider != null) {
            loc = locationManager.getLastKnownLocation(provider);
        }
        if (loc != null) {
            Log.e("8080", "getLastKnownLocation: "+loc);
            return new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public void startUpdates() {
        // Callbacks run on the main looper, so the listener's onLocationReceived work blocks the
        // UI thread while it runs.
        if (fusedClient != null)
        fusedClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper());
    }

    public void stopUpdates() {
        if (fusedClient != null)
        fusedClient.removeLocationUpdates(locationCallback);
    }

}
