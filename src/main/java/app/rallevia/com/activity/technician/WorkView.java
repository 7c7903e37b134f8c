/*
 * Shows one work order to its technician and walks it through its stages. The screen shows the
 * other party's name, category and avatar, whether the order is still waiting for acceptance, a
 * four-row progress timeline, the next upload or finish action, and a map marker. onCreate binds
 * the views and helpers and then calls loadWorkDetails, which sends a GET with the order id and
 * the last known location. The reply is fed into onResponse, which fills the views and passes
 * progress_info to updateProgress to rebuild the timeline and pick the upload step. The
 * detailsLoaded, avatarLoaded, listLoaded and mapRequested flags make repeated replies update the
 * screen instead of binding it again. refreshRunnable is posted five seconds after each resume and
 * removed on pause, and location updates run from the first progress reply until onStop.
 */
package app.rallevia.com.activity.technician;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.util.AppUtils;

import app.rallevia.com.R;
import app.technician.listeners.WorkRefreshTask;
import app.technician.listeners.HideViewTask;
import app.technician.listeners.WorkImageSubmitListener;
import app.technician.listeners.ShowDialogClickListener;
import app.technician.listeners.AcceptWorkClickListener;
import app.technician.listeners.CloseWorkViewClickListener;
import app.technician.listeners.WorkShowDialogListener;
import app.technician.listeners.WorkConfirmClickListener;
import app.technician.listeners.WorkCallPermissionListener;
import app.technician.dialog.ContentSwitcher;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.CameraCaptureHelper;
import app.ui.helper.FcmUpdateListener;
import app.ui.helper.LocationTracker;
import app.ui.list.RequestAdapter;
import app.model.TripleString;
import app.callbacks.BitmapCallback;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkView extends AppCompatActivity implements JsonCallback, OnMapReadyCallback, PermissionListener, LocationCallback2, BitmapCallback {

    /**
     * Index of the only progress_info entry that updateProgress reads.
     */
    public static final int PROGRESS_INDEX = 0;
    /**
     * Code that onBitmapLoaded matches, so bitmaps delivered for other request codes are ignored.
     */
    public int requestCode = 2001;

    public AVLoadingIndicatorView loadingView;
    public LinearLayout uploadLayout;

    public TextView callButton;
    public TextView categoryText;
    public Button uploadButton;
    /**
     * Runs hideLoadingTask 2000 ms after each reply that onResponse handles.
     */
    public Handler delayHandler;
    public TextView reasonText;
    public TextView serviceText;
    public ImageView pictureView;
    public TextView technicianName;
    public BottomSheetDialog bottomSheet;
    public ContentSwitcher uploadController;
    public CircleImageView avatarImage;

    public RelativeLayout mapLayout;
    public LatLng currentLocation;
    public Runnable hideLoadingTask;
    /**
     * Posted on refreshHandler in onResume and removed in onPause, or in onResponse when the map
     * is hidden after mapWasShown.
     */
    public Runnable refreshRunnable;
    public LatLng destination;

    public CameraCaptureHelper cameraHelper;
    public RequestAdapter timelineAdapter;
    public ArrayList<TripleString> timelineItems;
    public Handler refreshHandler;
    public LocationTracker locationTracker;
    public LinearLayout finishLayout;
    public LinearLayout acceptWaitLayout;
    public FloatingActionButton progressFab;
    /**
     * Stays null until the first acceptable reply sets it; callButton is enabled only at that
     * point, and onPermissionGranted dials this value.
     */
    public String mobile = null;
    public ProgressDialog uploadDialog;
    public SupportMapFragment mapFragment;
    /**
     * Read from the ORDER_ID extra in onCreate, with 0 when the extra is absent.
     */
    public int orderId;
    public Bitmap pictureBitmap;
    public TextView statusText;
    public RecyclerView timelineView;
    public GoogleMap googleMap;
    /**
     * Set by updateProgress to "before", "after" or "finish"; it remains null until a reply
     * reports the order as accepted.
     */
    public String uploadStep;
    /**
     * Guards getMapAsync so that it is requested at most once.
     */
    public boolean mapRequested = false;
    public boolean mapWasShown = false;
    /**
     * After the first acceptable reply, later polls leave the name, category, reason and phone
     * texts as they are.
     */
    public boolean detailsLoaded = false;
    /**
     * False until updateProgress first attaches timelineAdapter to timelineView; after that,
     * replies only notify the adapter.
     */
    public boolean listLoaded = false;
    public boolean avatarLoaded = false;


    @Override
    public void onParseError(JSONException exception) {
        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onResponse(JSONObject response) {
        // A reply with error false and acceptable false only shows the locked message. With error
        // true, the message field is toasted. A JSONException from any missing key ends the method
        // in the catch, so hideLoadingTask is not scheduled for that reply.
        try {
            if (!response.getBoolean("error")) {
                if (!response.getBoolean("acceptable")) {
                    statusText.setText(R.string.msg_order_locked);
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    // Only the first user_info entry is used. It supplies both the displayed
                    // details and the map destination.
                    JSONObject techData = response.getJSONArray("user_info").getJSONObject(0);
                    if (!detailsLoaded) {
                        statusText.setVisibility(View.GONE);
                        technicianName.setText(techData.getString("full_name"));
                        categoryText.setText(techData.getString("category"));
                        reasonText.setText(techData.getString("reason_title"));
                        serviceText.setText(techData.getString("category"));
                        mobile = techData.getString("mobile");
                        callButton.setText(String.format("Call %s", mobile));
                        callButton.setEnabled(true);
                        // Sits inside the detailsLoaded block, so the avatar is requested once, on
                        // the first acceptable reply.
                        if (!avatarLoaded) {
                            AppUtils.loadImage(this, techData.getString("avatar"), avatarImage, 1);
                        }
                        avatarLoaded = true;
                    }

                    // A substring test, so any accepted value containing "none" keeps the wait
                    // layout and skips the timeline. Any other value shows the progress button and
                    // rebuilds the timeline.
                    if (response.getString("accepted").contains("none")) {
                        acceptWaitLayout.setVisibility(View.VISIBLE);
                    } else {
                        acceptWaitLayout.setVisibility(View.GONE);
                        progressFab.setVisibility(View.VISIBLE);
                        updateProgress(response.getJSONArray("progress_info"));
                    }

                    if (response.getBoolean("show_map")) {
                        // getMapAsync is requested once, and the map is shown on every such reply.
                        // The destination below is refreshed on every poll, but the marker is
                        // drawn with whatever destination is known when the map becomes ready.
                        if (!mapRequested) {
                            mapFragment.getMapAsync(this);
                            mapRequested = true;
                        }
                        mapLayout.setVisibility(View.VISIBLE);
                        // Updated on every show_map reply from the same first user_info entry.
                        destination = new LatLng(techData.getDouble("lat"), techData.getDouble("lng"));
                    } else {
                        if (mapWasShown && refreshHandler != null) {
                            refreshHandler.removeCallbacks(refreshRunnable);
                        }
                        mapLayout.setVisibility(View.GONE);
                    }
                    detailsLoaded = true;
                }
            } else {
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // Scheduled after both the accepted and the error paths, so the loading indicator is
            // hidden two seconds after each parsed reply.
            delayHandler.postDelayed(hideLoadingTask, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationReceived(Location location, int reason) {
        // Only stores the fix. The next loadWorkDetails call sends it to the server.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }


    @Override
    public void onBitmapLoaded(int requestCode, Bitmap bitmap) {
        // Keeps the bitmap as well as showing it, so later code can read the last captured picture
        // from pictureBitmap.
        if (requestCode == this.requestCode) {
            pictureBitmap = bitmap;
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBitmapError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the URL from the session's user query, then "&req=" plus orderId, then the location
     * query for currentLocation. For order 15 the middle part is "&req=15". Before any fix,
     * currentLocation is (0,0).
     */
    public final void loadWorkDetails() {
        loadingView.setVisibility(View.VISIBLE);
        final String location = AppUtils.getLocationQuery(currentLocation);

        final String url = new StringBuilder("https://backend.example/app/v1/technician/work_view.php")
                .append(SessionManager.getInstance(this).getUserQuery())
                .append("&req=")
                .append(orderId)
                .append(location)
                .toString();
        // The reply goes to an FcmUpdateListener built with this activity. Network errors reach
        // onErrorResponse, which toasts the message.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(this), this::onErrorResponse);
        VolleyManager.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Rebuilds the timeline from scratch on each call. It always adds four rows in the same order:
     * start, before image, after image, finish.
     */
    public final void updateProgress(JSONArray progressInfo) {
        timelineItems.clear();
        try {
            JSONObject progJson = progressInfo.getJSONObject(PROGRESS_INDEX);

            timelineItems.add(new TripleString("Work Started", progJson.getString("accept_time"), null));
            timelineItems.add(new TripleString("Before Image", progJson.getString("bimage_time"), progJson.getString("before_image")));
            timelineItems.add(new TripleString("After Image", progJson.getString("aimage_time"), progJson.getString("after_image")));
            timelineItems.add(new TripleString("Work Finished", progJson.getString("finish_time"), null));

            // Picks the first stage whose time contains "none". For example, bimage_time "none"
            // gives "before". A set bimage_time with aimage_time "none" gives "after". Both set
            // with finish_time "none" gives "finish" and hides the picture. With all three set,
            // the finish layout replaces the upload layout.
            if (progJson.getString("bimage_time").contains("none")) {
                uploadStep = "before";
                uploadButton.setText("Upload Before Image");
                uploadLayout.setVisibility(View.VISIBLE);
            } else if (progJson.getString("aimage_time").contains("none")) {
                uploadStep = "after";
                uploadButton.setText("Upload After Image");
                uploadLayout.setVisibility(View.VISIBLE);
            } else if (progJson.getString("finish_time").contains("none")) {
                pictureView.setVisibility(View.GONE);
                uploadStep = "finish";
                uploadButton.setText("Finish Work");
                uploadLayout.setVisibility(View.VISIBLE);
            } else if (!progJson.getString("finish_time").contains("none")) {
                uploadLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
            }

            // Location updates start while the before image is still missing. They keep running
            // until onStop.
            if (progJson.getString("bimage_time").contains("none")) {
                locationTracker.startUpdates();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The adapter is given the same list object that this method clears and refills.
        timelineAdapter.items = timelineItems;


        // The first call attaches the adapter to the list inside the bottom sheet. Later calls
        // only refresh it.
        if (!listLoaded) {
            timelineView.setAdapter(timelineAdapter);
        } else {
            timelineAdapter.notifyDataSetChanged();
        }
        listLoaded = true;
    }

    /**
     * Needs googleMap and destination to be non-null, which onMapReady checks before calling. Each
     * call adds a new marker and animates the camera to destination at zoom 16 with a 30 degree
     * tilt.
     */
    public final void showTechnicianMarker() {
        final Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(destination)
                .icon(AppUtils.getMarkerIcon(getApplicationContext(), R.drawable.ic_location)));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(destination)
                .zoom(16)
                .tilt(30)
                .build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        marker.setPosition(destination);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to cameraHelper, which was created with this activity.
        cameraHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_work);

        findViewById(R.id.ButtonBack).setOnClickListener(new ActivityFinishClickListener(this));

        ((TextView) findViewById(R.id.TextHeader)).setText("Work View");

        // Must be read before loadWorkDetails runs at the end of onCreate, since the request
        // carries this id.
        orderId = getIntent().getIntExtra("ORDER_ID", 0);
        loadingView = findViewById(R.id.ProgressBar);
        statusText = findViewById(R.id.TextWarning);
        reasonText = findViewById(R.id.TextDetail);
        callButton = findViewById(R.id.ButtonCall);
        mapLayout = findViewById(R.id.LayoutMapContainer);
        acceptWaitLayout = findViewById(R.id.LayoutWaitAccept);
        uploadLayout = findViewById(R.id.LayoutBottom);
        uploadButton = findViewById(R.id.ButtonSubmitPicture);
        finishLayout = findViewById(R.id.LayoutFinish);

        avatarImage = findViewById(R.id.ImageAvatar);
        technicianName = findViewById(R.id.TextName);
        categoryText = findViewById(R.id.TextCategory);
        serviceText = findViewById(R.id.TextPlacedTime);

        // The handlers, runnables and helpers are created before the request is sent, because
        // reply handling posts hideLoadingTask and may start locationTracker.
        cameraHelper = new CameraCaptureHelper(this, this);
        refreshHandler = new Handler();
        refreshRunnable = new WorkRefreshTask(this);
        delayHandler = new Handler();
        hideLoadingTask = new HideViewTask(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Map);

        callButton.setOnClickListener(new WorkCallPermissionListener(this));

        timelineItems = new ArrayList<>();
        // The timeline list lives in a bottom sheet dialog, not in the activity layout. Its
        // adapter is attached only by the first updateProgress call.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(R.layout.sheet_work_timeline);
        timelineView = bottomSheet.findViewById(R.id.RecyclerView);
        timelineView.setLayoutManager(new LinearLayoutManager(this));

        progressFab = findViewById(R.id.FloatButton);
        progressFab.setOnClickListener(new WorkShowDialogListener(this));

        Button confirmButton = findViewById(R.id.ButtonConfirmWork);
        AVLoadingIndicatorView uploadProgress = findViewById(R.id.ProgressSubmit);
        // Pairs the confirm button with its progress indicator under one ContentSwitcher.
        uploadController = new ContentSwitcher(confirmButton, uploadProgress);

        uploadDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog closes only when code dismisses it.
        uploadDialog.setCancelable(false);
        uploadDialog.setMessage("Uploading Picture..");

        pictureView = findViewById(R.id.ImagePicture);
        uploadButton.setOnClickListener(new WorkImageSubmitListener(this));
        pictureView.setOnClickListener(new WorkConfirmClickListener(this));
        locationTracker = new LocationTracker(this, this);
        // One-minute interval, set before any startUpdates call made from updateProgress.
        locationTracker.intervalMs = 60000;
        // Starts at (0,0) so the first request has a location to send before any fix arrives.
        currentLocation = new LatLng(0, 0);

        timelineAdapter = new RequestAdapter(this);
        loadWorkDetails();

        // The confirm dialog is built after the first request is queued. It is opened from
        // confirmButton, and the Accept listener receives the dialog itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_work, null);
        builder.setView(dialogView);
        AlertDialog confirmDialog = builder.create();
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.ButtonAccept).setOnClickListener(new AcceptWorkClickListener(this, confirmDialog));
        dialogView.findViewById(R.id.ButtonCancel).setOnClickListener(new CloseWorkViewClickListener(this));
        confirmButton.setOnClickListener(new ShowDialogClickListener(this, confirmDialog));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The marker is drawn only when a show_map reply set destination before the map became
        // ready.
        if (destination != null) {
            showTechnicianMarker();
        }
    }

    @Override
    public void onPause() {
        // Cancels any pending poll so that none runs while the activity is paused.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onPause();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Dials the number from the first acceptable reply.
        AppUtils.makePhoneCall(this, mobile);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The request continues without showing a rationale.
        token.continuePermissionRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules one refresh run five seconds later. onPause removes it if it has
        // not run yet.
        refreshHandler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the updates started by updateProgress. They start again only when a later reply
        // still lacks the before image.
        locationTracker.stopUpdates();
    }


}
