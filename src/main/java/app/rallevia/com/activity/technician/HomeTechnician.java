/*
 * Runs the technician dashboard. Creation binds the counters and menu buttons, sets a location
 * tracker to a 10000 ms interval, starts an FCM token fetch and asks for fine and coarse location.
 * Updates start when both permissions are granted and on every onStart, and stop on onStop. Each
 * received location replaces currentLocation and calls loadDashboard, which sends a GET carrying
 * the user query, fcmToken and the location. onResponse fills the points and work counts every
 * time, but fills the name, avatar and account status dialog only until one response parses in
 * full.
 */
package app.rallevia.com.activity.technician;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.util.AppUtils;

import app.rallevia.com.R;
import app.technician.listeners.RefreshListener;
import app.technician.listeners.PendingWorkClickListener;
import app.technician.listeners.RunningWorkClickListener;
import app.technician.listeners.FinishedWorkClickListener;
import app.technician.listeners.AllWorksClickListener;
import app.technician.listeners.LogoutClickListener;
import app.technician.listeners.ProfilePictureClickListener;
import app.technician.listeners.AboutClickListener;
import app.technician.listeners.FcmTokenListener;
import app.ui.helper.AttachmentOpenClickListener;
import app.ui.helper.LocationTracker;
import app.ui.helper.TextVisibilityClickListener;
import app.ui.helper.DialogDismissClickListener;
import app.ui.helper.FcmUpdateListener;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.callbacks.JsonCallback;
import app.callbacks.LocationCallback2;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTechnician extends AppCompatActivity implements JsonCallback, LocationCallback2 {

    public TextView fullNameText, pointsText;
    public CircleImageView avatarImage;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public TextView pendingText, runningText, finishedText, allText;
    /**
     * Not assigned in this class. loadDashboard appends it as it stands, so it is null until set
     * elsewhere.
     */
    public String fcmToken;
    public LocationTracker locationTracker;
    /**
     * Starts at (0,0), so a load before the first fix sends that point.
     */
    public LatLng currentLocation;
    /**
     * Turns true only at the end of a fully parsed response, and gates the one-time profile
     * section.
     */
    public boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_technician);

        fullNameText = findViewById(R.id.full_name_text);
        pointsText = findViewById(R.id.points_text);
        avatarImage = findViewById(R.id.avatar_image);
        progressBar = findViewById(R.id.progress_bar);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        pendingText = findViewById(R.id.pending_text);
        runningText = findViewById(R.id.running_text);
        finishedText = findViewById(R.id.finished_text);
        allText = findViewById(R.id.all_text);

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        findViewById(R.id.pending_button).setOnClickListener(new PendingWorkClickListener(this));
        findViewById(R.id.running_button).setOnClickListener(new RunningWorkClickListener(this));
        findViewById(R.id.finished_button).setOnClickListener(new FinishedWorkClickListener(this));
        findViewById(R.id.all_button).setOnClickListener(new AllWorksClickListener(this));
        findViewById(R.id.logout_button).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.sidebar_profile_picture).setOnClickListener(new ProfilePictureClickListener(this));
        findViewById(R.id.about_button).setOnClickListener(new AboutClickListener(this));

        locationTracker = new LocationTracker(this, this);
        // Set after construction and before any startUpdates call.
        locationTracker.intervalMs = 10000;
        currentLocation = new LatLng(0, 0);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(this));

        // This path starts updates only when both permissions are granted. In the rationale case
        // it simply continues the request.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    locationTracker.startUpdates();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreate, so this call comes before the permission result arrives.
        // What it does without permission depends on LocationTracker.
        locationTracker.startUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationTracker.stopUpdates();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only the first element of "datas" and of "work_status" is read. A missing key or
            // array throws into the catch.
            JSONObject profileObject = response.getJSONArray("datas").getJSONObject(0);

            // Points refresh on every response, outside the dataLoaded gate.
            pointsText.setText(profileObject.getString("point"));

            if (!dataLoaded) {
                int status = profileObject.getInt("status");

                // Status 1 shows no dialog. Status 4 asks for documents and makes the button open
                // the attachment screen. Status 3 hides the button. Any other value shows the
                // dialog with the layout's own text and button.
                if (status != 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_uploader, null);
                    builder.setView(dialogView);
                    Dialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog texts are set after show, which still updates the visible views.
                    // A finishing activity skips show, but the dialog is still configured.
                    if (!isFinishing()) {
                        dialog.show();
                    }

                    TextView infoText = dialogView.findViewById(R.id.text_information);
                    Button uploadButton = dialogView.findViewById(R.id.submitButton);

                    if (status == 4) {
                        infoText.setText("Please Upload and submit your Documents images for verify account");
                        uploadButton.setOnClickListener(new AttachmentOpenClickListener(this));
                    } else if (status == 3) {
                        infoText.setText("Our Team is reviewing your documents and you will get update as soon as possible, Thank you");
                        uploadButton.setVisibility(View.GONE);
                    }

                }

                fullNameText.setText(profileObject.getString("full_name"));
                AppUtils.loadImage(this, profileObject.getString("avatar"), avatarImage, 2);

            }

            JSONObject workObject = response.getJSONArray("work_status").getJSONObject(0);

            int pending = workObject.getInt("pending");
            // The colour is only ever set to red here, so after one positive count the text stays
            // red on later loads that report 0.
            if (pending > 0) {
                pendingText.setTextColor(Color.RED);
            }
            // The strings are shown as the server sent them rather than as the parsed int.
            pendingText.setText(workObject.getString("pending"));
            runningText.setText(workObject.getString("running"));
            finishedText.setText(workObject.getString("finished"));
            allText.setText(workObject.getString("all"));

            // Reached only when nothing above threw. A failed parse leaves dataLoaded false, so
            // the next reply retries the dialog and profile.
            dataLoaded = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after success and after a caught parse failure alike, so the progress bar and
        // refresh indicator stop either way.
        progressBar.setVisibility(View.GONE);
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onParseError(JSONException error) {
        Log.d("8080", "OnResponseError: 222");

        // The exception's message becomes the dialog text. The error view toggles it through
        // TextVisibilityClickListener, and the button closes the dialog through
        // DialogDismissClickListener.
        String errStr = error.getMessage();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View mView = getLayoutInflater().inflate(R.layout.layout_error, null);
        builder.setView(mView);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }

        TextView textView = mView.findViewById(R.id.errorText);
        textView.setText(errStr);
        mView.findViewById(R.id.errorView).setOnClickListener(new TextVisibilityClickListener(textView));

        Button button = mView.findViewById(R.id.errorButton);
        button.setOnClickListener(new DialogDismissClickListener(false, this, alertDialog));

        Log.d("ErrorAndroidMan", "Context" + this + ":::Msg" + errStr);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("8080", "onError: 111");
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // The VolleyError's string form is appended straight after "Something Went Wrong!" with no
        // space.
        Toast.makeText(this, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationReceived(Location location, int origin) {
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        loadDashboard();
    }

    /**
     * URL is the base, then the user id query, then "&fcm=" and the token, then AppUtils.getLocationQuery of the
     * location. Until fcmToken is assigned, the URL carries "&fcm=null".
     */
    public final void loadDashboard() {

        String locationStr = AppUtils.getLocationQuery(currentLocation);

        StringBuilder urlBuilder = new StringBuilder("https://api.service.example/app/v1/technician/technician_data.php");
        String url = urlBuilder.append(SessionManager.getInstance(this).getUserQuery())
                .append("&fcm=")
                .append(fcmToken)
                .append(locationStr)
                .toString();

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new FcmUpdateListener(this),
                this::onErrorResponse
        );

        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    public final void updateToken() {
        // The token travels in loadDashboard's URL.
        loadDashboard();
    }

    public final void openWorkHistory(String task, String type) {
        // WorkHistoryView reads these TITLE and TYPE extras for its title and for its type query.
        Intent intent = new Intent(this, WorkHistoryView.class)
                .putExtra("TITLE", task).putExtra("TYPE", type);
        startActivity(intent);
    }

}
