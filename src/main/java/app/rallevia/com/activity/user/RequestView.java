/*
 * Shows one service request, chosen by the ORDER_ID extra, and keeps it current from a server
 * endpoint. loadRequestStatus sends a GET with the session query, the order id and the user's last
 * known location. onResponse then fills the technician card and inflates the rating form once
 * rating_state is true. If work has started it draws the progress timeline; if not, it opens the
 * map and starts location updates plus a delayed refresh. Flags such as mapRequested,
 * avatarLoaded, listAttached and locationPolling keep these one-time steps from repeating across
 * responses, and the lifecycle methods pause and resume the refresh and updates.
 */
package app.rallevia.com.activity.user;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rallevia.com.R;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.util.AppUtils;

import app.callbacks.JsonCallback;
import app.callbacks.LocationCallback2;
import app.callbacks.RequestViewCallbacks;
import app.model.TripleString;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.technician.dialog.BottomSheetImage;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.FcmUpdateListener;
import app.ui.helper.LocationTracker;
import app.ui.list.RequestAdapter;
import app.user.listeners.HideViewRunnable;
import app.user.listeners.RatingChangeListener;
import app.user.listeners.RatingSubmitListener;
import app.user.listeners.RequestCallPermissionListener;
import app.user.listeners.RequestPollingRunnable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the progress of a submitted service request and allows the user to
 * view the assigned technician and live location, then submit a rating.
 */
public class RequestView extends AppCompatActivity implements JsonCallback, OnMapReadyCallback,
        PermissionListener, LocationCallback2, RequestViewCallbacks {

    public int starRating = 0;
    /**
     * Null until an accepted response supplies the technician's mobile; onPermissionGranted hands
     * this value to the dialer, so it is null if the permission is granted before then.
     */
    public String technicianPhone = null;
    public Handler refreshHandler;
    public Runnable refreshTask;
    /**
     * Makes sure getMapAsync is called and the map container shown only on the first accepted
     * response whose work has not started.
     */
    public boolean mapRequested = false;
    public Handler hideLoadingHandler;
    public Runnable hideLoadingTask;
    /**
     * showProgressTimeline cancels the pending refresh only while this is true; it starts false.
     */
    public boolean refreshScheduled = false;
    /**
     * False until the adapter is first attached to progressList; after that, timeline updates call
     * notifyDataSetChanged instead of attaching it again.
     */
    public boolean listAttached = false;
    public boolean avatarLoaded = false;
    public AVLoadingIndicatorView loadingIndicator;
    public AVLoadingIndicatorView pendingLoader;
    public int orderId;
    public LocationTracker locationHelper;
    /**
     * Starts at (0.0, 0.0) and is replaced by each location fix; loadRequestStatus sends whatever
     * value it holds, so requests made before the first fix carry the zero point.
     */
    public LatLng userLocation;
    /**
     * Set once location updates and the first refresh post have started; onResume uses it to
     * decide whether to restart both.
     */
    public boolean locationPolling = false;
    public BottomSheetImage requestClient;
    public LinearLayout infoLayout;
    public CircleImageView technicianAvatar;
    public TextView nameText;
    public TextView ageText;
    public TextView experienceText;
    public TextView callButton;
    public TextView statusText;
    public RelativeLayout mapContainer;
    public RelativeLayout ratingContainer;
    public LayoutInflater inflater;


    /**
     * Null until an accepted, not-started response arrives; onMapReady checks it before drawing
     * the marker.
     */
    public LatLng technicianLocation;
    /**
     * Null until onMapReady runs; showTechnicianMarker dereferences it, so it may only run after
     * the map is ready.
     */
    public GoogleMap googleMap;
    public RequestAdapter timelineAdapter;
    public RecyclerView progressList;
    public ArrayList<TripleString> progressItems;

    public SupportMapFragment mapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_view);
        // setup the toolbar
        findViewById(R.id.toolbar_back_button).setOnClickListener(new ActivityFinishClickListener(this));
        // get views from layout
        ((TextView) findViewById(R.id.toolbar_title)).setText("Request View");
        // Falls back to 0 when the launching intent has no ORDER_ID, and that 0 is then sent as
        // the req parameter.
        orderId = getIntent().getIntExtra("ORDER_ID", 0);
        pendingLoader = findViewById(R.id.progress_bar);
        loadingIndicator = findViewById(R.id.rv_avl);
        statusText = findViewById(R.id.rv_tv_status);
        infoLayout = findViewById(R.id.rv_technician_info_layout);
        callButton = findViewById(R.id.rv_btn_call);
        mapContainer = findViewById(R.id.rv_map_layout);
        ratingContainer = findViewById(R.id.rv_rating_layout);
        progressList = findViewById(R.id.rv_timeline);
        progressList.setNestedScrollingEnabled(false);
        technicianAvatar = findViewById(R.id.rv_avatar);
        nameText = findViewById(R.id.rv_tv_name);
        ageText = findViewById(R.id.rv_tv_age);
        experienceText = findViewById(R.id.rv_tv_experience);
        inflater = getLayoutInflater();
        // A no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so both posted runnables run on the UI thread.
        refreshHandler = new Handler();
        refreshTask = new RequestPollingRunnable(this);
        hideLoadingHandler = new Handler();
        hideLoadingTask = new HideViewRunnable(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        callButton.setOnClickListener(new RequestCallPermissionListener(this));
        progressList.setLayoutManager(new LinearLayoutManager(this));
        progressItems = new ArrayList<>();
        locationHelper = new LocationTracker(this, this);
        // 7 * 1000 = 7000 ms, set before startUpdates is first called from onResponse or onResume.
        locationHelper.intervalMs = 7 * 1000;
        userLocation = new LatLng(0.0, 0.0);
        timelineAdapter = new RequestAdapter(this);
        timelineAdapter.listener = this;
        requestClient = new BottomSheetImage(this);
        // First status fetch, made once views and helpers exist; userLocation is still the zero
        // point at this moment.
        loadRequestStatus();
    }

    /**
     * Each call queues a new GET on the shared Volley queue. The string reply goes to the
     * FcmUpdateListener built around this activity, and network failures go to onErrorResponse.
     */
    public final void loadRequestStatus() {
        loadingIndicator.setVisibility(View.VISIBLE);
        // App User Location data
        String locationParam = AppUtils.getLocationQuery(userLocation);
        // Pieces are appended in order: session user query, then &req= with the order id, then the
        // location query; for orderId 42 the middle piece reads &req=42.
        String url = new StringBuilder("https://api.example/app/v1/user/request_view.php")
                .append(SessionManager.getInstance(this).getUserQuery())
                .append("&req=").append(orderId)
                .append(locationParam)
                .toString();
        // The method reference sends Volley failures to onErrorResponse, which shows the error
        // message as a toast.
        StringRequest request = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(this), this::onErrorResponse);
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Three outcomes: error true shows the server's message, accepted false shows the waiting
        // text, and accepted true fills the card and then splits on started.
        try {
            if (!response.getBoolean("error")) {
                if (response.getBoolean("accepted")) {
                    pendingLoader.setVisibility(View.GONE);
                    statusText.setText(R.string.request_accepted_string);
                    // Needs at least one entry. An empty array throws, and the catch below then
                    // skips hiding the loading indicator.
                    JSONObject technician = response.getJSONArray("technician_info").getJSONObject(0);
                    nameText.setText(technician.getString("full_name"));
                    // An age field of 30 is shown as "Age 30 Years"; the value is read as a
                    // string, so no number check happens.
                    ageText.setText(String.format("Age %s Years", technician.getString("age")));
                    experienceText.setText(String.format("Experience %s", technician.getString("work_experience")));
                    technicianPhone = technician.getString("mobile");
                    callButton.setText(String.format("Call %s", technicianPhone));
                    callButton.setEnabled(true);
                    infoLayout.setVisibility(View.VISIBLE);
                    // The avatar is requested only on the first accepted response, so later
                    // responses do not load the same image again.
                    if (!avatarLoaded) {
                        AppUtils.loadImage(this, technician.getString("avatar"), technicianAvatar, 1);
                        avatarLoaded = true;
                    }
                    // rating_state is read on every accepted response, as the work may finish
                    // later. The rating view is inflated only while none is shown.
                    if (response.getBoolean("rating_state") && ratingContainer.getChildCount() == 0)
                        showRatingView();   // display the rating view
                    // started true takes the timeline path; false takes the map and polling path,
                    // so a single response never does both.
                    if (response.getBoolean("started")) {
                        // show progress updates
                        showProgressTimeline(response.getJSONArray("progress_info"));
                    } else {
                        if (!mapRequested) {
                            // The map arrives asynchronously in onMapReady, which draws the marker
                            // only if technicianLocation is set by then.
                            mapFragment.getMapAsync(this);
                            mapRequested = true;
                            mapContainer.setVisibility(View.VISIBLE);
                        }
                        // Refreshed on every accepted, not-started response, but the marker is
                        // drawn from it only in onMapReady.
                        technicianLocation = new LatLng(technician.getDouble("lat"), technician.getDouble("lng"));
                        // The location updates and the 10000 ms refresh post start once here;
                        // after that only onResume restarts them.
                        if (!locationPolling) {
                            // start user location updates
                            locationHelper.startUpdates();
                            // also start auto refresh feature
                            refreshHandler.postDelayed(refreshTask, 10000L);
                            locationPolling = true;
                        }
                    }
                } else
                    statusText.setText(R.string.request_waiting_string);
            } else {
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // hide the loading indicator after 2 s
            hideLoadingHandler.postDelayed(hideLoadingTask, 2000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the first element of progress in a fixed order of four rows: work
     * started, before image, after image, work finished. The two image rows also carry their image
     * value; the others carry null.
     */
    public final void showProgressTimeline(JSONArray progress) {
        if (refreshScheduled && refreshHandler != null)
            refreshHandler.removeCallbacks(refreshTask);
        // Cleared first so that each response replaces the rows instead of adding to them; the
        // adapter is given this same list instance below.
        progressItems.clear();
        try {
            JSONObject progressObj = progress.getJSONObject(0);
            progressItems.add(new TripleString("Work Started", progressObj.getString("accept_time"), null));
            progressItems.add(new TripleString("Before Image", progressObj.getString("bimage_time"),
                    progressObj.getString("before_image")));
            progressItems.add(new TripleString("After Image", progressObj.getString("aimage_time"),
                    progressObj.getString("after_image")));
            progressItems.add(new TripleString("Work Finished", progressObj.getString("finish_time"), null));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        timelineAdapter.items = progressItems;
        if (!listAttached)
            progressList.setAdapter(timelineAdapter);
        else
            timelineAdapter.notifyDataSetChanged();
        listAttached = true;
    }


    @Override
    public void onParseError(JSONException e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * The state argument is not used.
     */
    @Override
    public void onLocationReceived(Location location, int state) {
        // don't need it anywhere but in refresh
        userLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }


    /**
     * Needs both googleMap and technicianLocation to be set. Adds a marker with the technician
     * icon and animates the camera to that point at zoom 16 and a 30 degree tilt.
     */
    public final void showTechnicianMarker() {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(technicianLocation)
                .icon(AppUtils.getMarkerIcon(getApplicationContext(), R.drawable.ic_technician_marker)));
        CameraPosition position = new CameraPosition.Builder().target(technicianLocation)
                .zoom(16f).tilt(30).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        marker.setPosition(technicianLocation);
    }

    public final void showRatingView() {
        // With attachToRoot true, inflate returns ratingContainer itself, so the lookups below
        // search the container that now holds the form. The check in onResponse keeps this from
        // inflating a second form.
        View root = inflater.inflate(R.layout.rate_technician_layout,
                RequestView.this.ratingContainer, true);
        EditText ratingText = root.findViewById(R.id.rv_rate_Text);
        RatingBar ratingBar = root.findViewById(R.id.rv_ratingBar);
        // Body for the rating submit: order id plus the session's mobile and hash.
        // RatingSubmitListener receives it together with the comment field.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("order", String.valueOf(orderId));
        postParams.put("mobile", SessionManager.getInstance(this).getMobile());
        postParams.put("hash", SessionManager.getInstance(this).getHash());
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        root.findViewById(R.id.rv_rate_btn_submit)
                .setOnClickListener(new RatingSubmitListener(this, ratingText, postParams));
    }

    @Override
    public void onPause() {
        // Only the pending refresh is cancelled here; location updates keep running until onStop.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        super.onPause();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        AppUtils.makePhoneCall(this, technicianPhone);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {

    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {

    }

    @Override
    public void onResume() {
        // On the first resume after onCreate, locationPolling is still false, so nothing restarts
        // until onResponse has started polling.
        super.onResume();
        // The refresh and location updates that onPause and onStop cancelled start again.
        if (locationPolling) {
            locationHelper.startUpdates();
            refreshHandler.postDelayed(refreshTask, 10000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop here; the refresh post was already removed in onPause, which runs
        // before onStop.
        locationHelper.stopUpdates();
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Stored before the marker call, because showTechnicianMarker reads this field.
        googleMap = gMap;
        if (technicianLocation != null)
            showTechnicianMarker();
    }
}
