/*
 * Map screen that finds technicians near the user and can place a service request for a category
 * and reason. onCreate reads the category and reason extras and starts loading the map, and
 * onStart begins location updates. mapState is 0 until onMapReady sets it to 1 and becomes 2 once
 * the own-location marker is handled. The first location fix after the map is ready calls
 * searchTechnicians, which clears old markers and sends a GET with the coordinates. onResponse
 * turns the returned entries into markers. When the reply confirms a placed request, it opens
 * RequestView with the new id and closes this screen.
 */
package app.rallevia.com.activity.user;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import app.ui.util.AppUtils;

import app.rallevia.com.R;
import app.model.Marker2;
import app.technician.dialog.ContentSwitcher;
import app.ui.helper.FcmUpdateListener;
import app.ui.helper.LocationTracker;
import app.user.listeners.NearTechnicianClickListener;
import app.user.listeners.NearTechnicianToggleListener;
import app.callbacks.JsonCallback;
import app.callbacks.LocationCallback2;
import app.network.SessionManager;
import app.network.VolleyManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import com.android.volley.toolbox.StringRequest;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearTechnician extends FragmentActivity implements OnMapReadyCallback, JsonCallback, GoogleMap.OnMarkerClickListener, LocationCallback2 {

    /**
     * Like category, read from the intent and sent only when searchTechnicians is called with
     * placeRequest true.
     */
    public String reason;
    public String category;
    public GoogleMap googleMap;
    /**
     * Refilled from each reply. technicianMarkers holds the map markers drawn from it so the next
     * search can remove them.
     */
    public List<Marker2> technicians;
    public TextView countText;
    public MaterialButton requestButton;
    public ArrayList<Marker> technicianMarkers;
    public BottomSheetBehavior<LinearLayout> sheetBehavior;
    public ContentSwitcher loadingController;

    /**
     * 0 until onMapReady sets 1; onLocationReceived moves 1 to 2 once.
     */
    public int mapState;
    public Marker myMarker;

    public LatLng myLocation;
    public LocationTracker locationHelper;
    /**
     * Set after the first search, so later location fixes do not start new searches.
     */
    public boolean cameraCentered = false;
    /**
     * True only after a reply with at least one technician has been drawn.
     */
    public boolean hasTechnicians = false;

    @Override
    public void onParseError(JSONException e) {
        loadingController.showMessage(e.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        // With error false, technicians are added when found is positive, and
        // showTechnicianMarkers always runs. A reply with none found therefore recenters on the
        // user.
        try {
            if (!response.getBoolean("error")) {
                if (response.getInt("found") > 0) {
                    final JSONArray technicianInfo = response.getJSONArray("technician");
                    for (int i = 0; i < technicianInfo.length(); i++) {
                        JSONObject technician = technicianInfo.getJSONObject(i);
                        int id = technician.getInt("id");
                        String name = technician.getString("name");
                        double latitude = technician.getDouble("latitude");
                        double longitude = technician.getDouble("longitude");
                        // Each entry becomes a Marker2 holding its id, name and position.
                        technicians.add(new Marker2(id, name, new LatLng(latitude, longitude), "Haddi Heart"));
                    }
                }
                showTechnicianMarkers();
                // Both keys must be present. A missing one throws into the catch after the markers
                // are already drawn.
                if (response.getBoolean("request") && response.getBoolean("request_added")) {
                    hasTechnicians = false;
                    requestButton.setVisibility(View.GONE);
                    Toast.makeText(this, "Request Placed", Toast.LENGTH_SHORT).show();
                    Log.d("8080", "FCM SEND: " + response.getBoolean("request"));
                    // The new order id is passed as ORDER_ID. finish removes this screen, so going
                    // back from RequestView does not return here.
                    startActivity(new Intent(this, RequestView.class).putExtra("ORDER_ID", response.getInt("request_id")));
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch too, so every parsed reply replaces the loading state with content
        // and expands the sheet.
        loadingController.showContent();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onLocationReceived(Location location, int reason) {
        // Every fix updates myLocation, which moveToMyPosition and later searches read.
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (mapState == 1) {
            mapState = 2;
            // myMarker may already exist when onMapReady found a last known location.
            if (myMarker == null) {
                myMarker = googleMap.addMarker(new MarkerOptions()
                        .position(myLocation)
                        .title("Your Location"));
            }
        }

        // Only the first fix on a ready map triggers a search, so its reply finds the map and
        // myMarker set. Later fixes just update myLocation.
        if (!cameraCentered && mapState != 0) {
            searchTechnicians(myLocation, false);
            cameraCentered = true;
        }
        Log.d("8080", "onLocationChanged: " + myLocation);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        loadingController.showMessage(error.getMessage());
    }

    /**
     * Needs googleMap, myLocation and myMarker to be non-null. It animates to zoom 18 with a 30
     * degree tilt and moves the own marker to myLocation.
     */
    public final void moveToMyPosition() {
        final CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(myLocation)
                .zoom(18)
                .tilt(30)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        myMarker.setPosition(myLocation);
        Log.d("8080", "moveToMyPosition: " + myLocation.latitude + "," + myLocation.longitude);
    }

    /**
     * Adds one marker per technician, tagged with its id, and fits the camera to their combined
     * bounds.
     */
    public final void showTechnicianMarkers() {
        if (technicians.size() > 0) {
            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

            for (int i = 0; i < technicians.size(); i++) {
                Marker2 item = technicians.get(i);
                final Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(item.position)
                        .title(item.title)
                        .snippet(item.snippet)
                        .icon(AppUtils.getMarkerIcon(getApplicationContext(), R.drawable.ic_location)));
                marker.setTag(item.id);
                latLngBounds.include(marker.getPosition());
                // Kept so that searchTechnicians can remove it before the next search.
                technicianMarkers.add(marker);
            }

            final LatLngBounds markerBounds = latLngBounds.build();
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDisplayMetrics().heightPixels;
            // Padding is 30% of the screen width. On a 1080-pixel-wide screen that gives 324
            // pixels on each side, inside a box the size of the full display.
            final int offset = (int) (width * 0.30);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(markerBounds, width, height, offset));
            countText.setText(String.valueOf(technicians.size()));
            requestButton.setVisibility(View.VISIBLE);
            hasTechnicians = true;
        } else {
            hasTechnicians = false;
            requestButton.setVisibility(View.GONE);
            countText.setText(String.valueOf(technicians.size()));
            // With no technicians, the camera returns to the user's position, which requires
            // myMarker to exist.
            moveToMyPosition();
        }
    }

    /**
     * Shows the loading state, empties the technician list and removes the drawn markers before
     * sending anything.
     */
    public final void searchTechnicians(LatLng latLng, boolean placeRequest) {
        loadingController.showLoading();
        technicians.clear();

        for (Marker marker : technicianMarkers) {
            marker.remove();
        }

        // With a null location, no request is sent and the loading state set above is left
        // showing.
        if (latLng != null) {
            Log.d("8080", "searchTechnician: " + latLng.latitude + "," + latLng.longitude);
            // Coordinates use Java's double text form. For example, 12.5 and 77.25 give
            // "&lat=12.5&lng=77.25".
            String params = "&lat=" + latLng.latitude + "&lng=" + latLng.longitude;

            // Category and reason are URL-encoded as UTF-8. For example, "AC Repair" becomes
            // "AC+Repair".
            if (placeRequest) {
                try {
                    params += "&request=1" +
                            "&category=" + URLEncoder.encode(category, "UTF-8") +
                            "&reason=" + URLEncoder.encode(reason, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            String url = new StringBuilder("https://backend.example/app/v1/user/near_technician.php")
                    .append(SessionManager.getInstance(this).getUserQuery())
                    .append(params)
                    .toString();
            // The reply goes to an FcmUpdateListener built with this activity, and network errors
            // go to onErrorResponse.
            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(this), this::onErrorResponse);
            VolleyManager.getInstance(this).addToRequestQueue(stringRequest);
        } else {
            Log.d("8080", "searchTechnician: latLng null ");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_near_technician);
        AppUtils.setFullScreen(this, false);
        category = getIntent().getStringExtra("CATEGORY");
        reason = getIntent().getStringExtra("REASON");

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.MapTechnicians)).getMapAsync(this);
        countText = findViewById(R.id.TextCount);
        requestButton = findViewById(R.id.ButtonRequest);
        LinearLayout contentLayout = findViewById(R.id.LayoutBottomSheet);
        SmoothProgressBar progressBar = findViewById(R.id.ProgressSmooth);
        LinearLayout bottomSheet = findViewById(R.id.LayoutSheet);
        TextView messageText = findViewById(R.id.TextMessage);
        ((TextView) findViewById(R.id.TextCategory)).setText(category);

        technicians = new ArrayList<>();
        technicianMarkers = new ArrayList<>();

        // Switches the sheet between its content, the smooth progress bar and the message text.
        loadingController = new ContentSwitcher(contentLayout, progressBar, messageText);
        findViewById(R.id.ImageButtonClose).setOnClickListener(new NearTechnicianClickListener(this));
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);

        requestButton.setOnClickListener(new NearTechnicianToggleListener(this));
        // Created here, but updates begin only in onStart.
        locationHelper = new LocationTracker(this, this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Setting state 1 lets the next location fix place the own marker and start the first
        // search.
        mapState = 1;
        googleMap.setOnMarkerClickListener(this);
        Log.d("8080", "onMapReady: ");

        // When a last known location exists, the own marker is placed and the camera centered at
        // once. No search is sent until a fresh fix arrives.
        if (locationHelper.getLastLatLng() != null) {
            LatLng latLng = locationHelper.getLastLatLng();
            myLocation = new LatLng(latLng.latitude, latLng.longitude);
            myMarker = this.googleMap.addMarker(new MarkerOptions()
                    .position(myLocation)
                    .title("Your Location"));
            moveToMyPosition();
            Log.d("8080", "getLastKnownLocation: ");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the marker's title followed by its tag, which is the technician id. Returning true
        // consumes the click, so the map's default handling of a marker click does not run.
        Toast.makeText(this, marker.getTitle() + marker.getTag(), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location updates are tied to the visible lifetime and are stopped again in onStop.
        locationHelper.startUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.stopUpdates();
    }

}
