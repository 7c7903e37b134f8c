/*
 * Covers the customer's service request on the Backend server. NearTechnician searches around a
 * location, and the request is placed. RequestView follows it while the technician's side is
 * driven by direct Backend.http calls, and the finished work is rated. setUp signs the customer
 * up, stores the login session the activities read, and logs in technician 5550000001. The hashes
 * from these steps are kept as query strings in user and tech, which every later call prefixes to
 * its path. Periodic screen refreshes are triggered by advancing the main looper's clock, and
 * results that arrive asynchronously are waited for with Backend.await.
 */
package app.rallevia.com.activity.user;

import static app.Backend.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.R;
import renderer.MapsRenderer;

@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest {
    static final String MOBILE = "5550000200";
    /**
     * Each holds "?mobile=…&hash=…", so every path built from them adds further parameters with
     * "&".
     */
    String user, tech;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        String hash = Backend.signUp(MOBILE, "Ann").getString("hash");
        user = "?mobile=" + MOBILE + "&hash=" + hash;
        // Stores the customer's login so the activities act as this user, with type value 1 as a
        // completed sign-in leaves it.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(MOBILE, hash, true, 1);
        // The technician logs in with a password, and only the hash from the response is kept for
        // the tech query string.
        tech = "?mobile=5550000001&hash=" + http("technician/technician_login.php",
                "mobile=5550000001&password=tech1234", null).getString("hash");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The technician side's step on request 1: accept, or upload the before/after image, or finish. */
    void techStep(String step) throws Exception {
        // "accept" posts an empty body to accept_work.php; every other step, including "finish",
        // uploads a small byte body to ab_image.php with type set to the step name. All calls
        // target request 1.
        JSONObject r = step.equals("accept") ? http("technician/accept_work.php" + tech + "&rid=1", "", null)
                : http("technician/ab_image.php" + tech + "&rid=1&type=" + step, null, "jpg".getBytes());
        // The whole response is the failure message, so a refused step shows the server's reply.
        assertFalse(r.toString(), r.getBoolean("error"));
    }

    static Location fix(double lat, double lng) {
        // Only latitude and longitude are set, which is all the location callbacks in these tests
        // are given.
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** NearTechnician as the reason dialog opens it; the host hands it a map and then a first fix. */
    NearTechnician near(double lat, double lng) {
        // The CATEGORY and REASON extras are the ones the reason dialog passes.
        NearTechnician a = Robolectric.buildActivity(NearTechnician.class, new Intent()
                .putExtra("CATEGORY", "Electrician").putExtra("REASON", "No power")).setup().get();
        a.onMapReady(MapsRenderer.newMap());
        // Calls the helper's callback directly with a single location, as the location service
        // would deliver it.
        a.locationHelper.locationCallback.onLocationResult(LocationResult.create(List.of(fix(lat, lng))));
        // The search is complete once the technician count text is filled in.
        Backend.await(() -> a.countText.getText().length() > 0);
        return a;
    }

    RequestView open() {
        // Order id 1 is the id searchAndPlaceRequest sees for the first request placed on a fresh
        // server.
        return Robolectric.buildActivity(RequestView.class, new Intent().putExtra("ORDER_ID", 1)).setup().get();
    }

    @Test
    public void searchAndPlaceRequest() throws Exception {
        NearTechnician a = near(51.51, -0.13);
        assertEquals("Electrician", ((TextView) a.findViewById(R.id.TextCategory)).getText().toString());
        assertEquals("1", a.countText.getText().toString());
        assertEquals(View.VISIBLE, a.requestButton.getVisibility());
        List<Marker> markers = MapsRenderer.markers(a.googleMap);
        // Marker 0 is the customer's own position; the technician found nearby follows at index 1.
        assertEquals("Your Location", markers.get(0).getTitle());
        Marker sam = markers.get(1);
        assertEquals("Sam Carter", sam.getTitle());
        assertEquals(51.5074, sam.getPosition().latitude, 1e-9);
        assertTrue(MapsRenderer.click(a.googleMap, sam));
        // The marker click returns true and shows a toast of the title followed directly by the
        // marker's tag.
        assertEquals("Sam Carter" + sam.getTag(), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ImageButtonClose).performClick();
        // After closing, the test waits until both markers are drawn and hasTechnicians is set
        // before pressing request, covering any redraw that closing may start.
        Backend.await(() -> MapsRenderer.markers(a.googleMap).size() == 2 && a.hasTechnicians);
        a.requestButton.performClick();
        // Placing the request is asynchronous; the activity finishes only after the server accepts
        // it.
        Backend.await(a::isFinishing);
        assertEquals("Request Placed", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RequestView.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ORDER_ID", 0));
    }

    @Test
    public void fixBeforeMapSearchesOnceMapIsReady() {
        // A location arrives while no map exists yet. The one-second wall-clock wait lets any work
        // it started run out before the map is handed over.
        NearTechnician a = Robolectric.buildActivity(NearTechnician.class, new Intent()
                .putExtra("CATEGORY", "Electrician").putExtra("REASON", "No power")).setup().get();
        a.locationHelper.locationCallback.onLocationResult(LocationResult.create(List.of(fix(51.51, -0.13))));
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
        a.onMapReady(MapsRenderer.newMap());
        // A second location after onMapReady must run the search, giving the same count and
        // own-location marker as the normal order.
        a.locationHelper.locationCallback.onLocationResult(LocationResult.create(List.of(fix(51.51, -0.13))));
        Backend.await(() -> a.countText.getText().length() > 0);
        assertEquals("1", a.countText.getText().toString());
        assertEquals("Your Location", MapsRenderer.markers(a.googleMap).get(0).getTitle());
    }

    @Test
    public void noTechnicianFound() {
        // No technician is near this point: the count is 0, the request button hides, the camera
        // centres on the customer, and only the own marker remains.
        NearTechnician a = near(40.71, -74.0);
        assertEquals("0", a.countText.getText().toString());
        assertEquals(View.GONE, a.requestButton.getVisibility());
        assertEquals(new LatLng(40.71, -74.0), ((CameraPosition) MapsRenderer.camera(a.googleMap)).target);
        assertEquals(1, MapsRenderer.markers(a.googleMap).size());
    }

    @Test
    public void followAcceptedAndStarted() throws Exception {
        // Places request 1 straight through the HTTP API with request=1, skipping the search
        // screen.
        http("user/near_technician.php" + user + "&lat=51.51&lng=-0.13&request=1&category=Electrician&reason=x", null, null);
        RequestView waiting = open();
        Backend.await(() -> waiting.statusText.getText().length() > 0);
        assertEquals(waiting.getString(R.string.request_waiting_string), waiting.statusText.getText().toString());

        techStep("accept");
        RequestView a = open();
        // technicianPhone is set only once the accepted technician's details have loaded, so it
        // marks the end of loading.
        Backend.await(() -> a.technicianPhone != null);
        assertEquals(a.getString(R.string.request_accepted_string), a.statusText.getText().toString());
        assertEquals("Sam Carter", a.nameText.getText().toString());
        assertEquals("Age 34 Years", a.ageText.getText().toString());
        assertEquals("Experience 5 Years", a.experienceText.getText().toString());
        assertEquals("Call 5550000001", a.callButton.getText().toString());
        assertTrue(a.callButton.isEnabled());
        assertEquals(View.VISIBLE, a.mapContainer.getVisibility());
        GoogleMap map = MapsRenderer.newMap();
        a.onMapReady(map);
        // The first marker on a map given after loading sits at the technician's position, the
        // same point shown in the search.
        assertEquals(new LatLng(51.5074, -0.1278), MapsRenderer.markers(map).get(0).getPosition());

        // My position goes out with the 10 s refresh; the technician side sees it.
        a.locationHelper.locationCallback.onLocationResult(LocationResult.create(List.of(fix(51.52, -0.14))));
        // Ten seconds on the main looper triggers the refresh that sends the customer's new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.await(() -> {
            try {
                return http("technician/work_view.php" + tech + "&req=1&lat=0&lng=0", null, null)
                        .getJSONArray("user_info").getJSONObject(0).getDouble("lat") == 51.52;
            } catch (Exception e) {
                // The await predicate cannot throw checked exceptions, so JSON and HTTP failures
                // are rethrown as assertion errors.
                throw new AssertionError(e);
            }
        });

        techStep("before");
        // After the before image, the next refresh lays out the four-step progress list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.await(() -> a.listAttached && a.progressList.getChildCount() == 4);
        assertEquals("Work Started", a.progressItems.get(0).first);
        assertEquals("Work Finished", a.progressItems.get(3).first);
        // Item 1 is drawn fully opaque and item 2 at half alpha.
        assertEquals(1f, a.progressList.getChildAt(1).getAlpha(), 0);
        assertEquals(0.5f, a.progressList.getChildAt(2).getAlpha(), 0);
        // Tapping the photo on item 1 opens requestClient's bottom sheet.
        a.progressList.getChildAt(1).findViewById(R.id.photo).performClick();
        assertTrue(a.requestClient.bottomSheet.isShowing());
        RequestView reopened = open(); // from the History tab: the whole timeline is laid out
        Backend.await(() -> reopened.listAttached && reopened.progressList.getChildCount() == 4);

        // With CALL_PHONE granted, the call button starts an ACTION_CALL intent for the
        // technician's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.callButton.performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000001", call.getData().toString());
    }

    /** A finished request: the rating form shows once. */
    RequestView finished() throws Exception {
        http("user/near_technician.php" + user + "&lat=51.51&lng=-0.13&request=1&category=Electrician&reason=x", null, null);
        // All four technician steps run in order, so the request is finished before the screen
        // opens.
        for (String step : new String[]{"accept", "before", "after", "finish"}) techStep(step);
        RequestView a = open();
        // The rating form shows as the container's single child.
        Backend.await(() -> a.ratingContainer.getChildCount() == 1);
        return a;
    }

    boolean ratingOpen() throws Exception {
        // rating_state from request_view.php tells whether the server still expects a rating for
        // request 1.
        return http("user/request_view.php" + user + "&req=1&lat=0&lng=0", null, null).getBoolean("rating_state");
    }

    @Test
    public void ratingShowsWhenWorkFinishesOnScreen() throws Exception {
        http("user/near_technician.php" + user + "&lat=51.51&lng=-0.13&request=1&category=Electrician&reason=x", null, null);
        techStep("accept");
        RequestView a = open();
        Backend.await(() -> a.technicianPhone != null);
        a.onMapReady(MapsRenderer.newMap());
        // No rating form while work is in progress; after the remaining steps, one refresh must
        // add it to the open screen.
        assertEquals(0, a.ratingContainer.getChildCount());
        for (String step : new String[]{"before", "after", "finish"}) techStep(step);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.await(() -> a.ratingContainer.getChildCount() == 1);
    }

    @Test
    public void rating() throws Exception {
        RequestView a = finished();
        ((RatingBar) a.findViewById(R.id.rv_ratingBar)).setRating(4);
        ((EditText) a.findViewById(R.id.rv_rate_Text)).setText("Quick and tidy");
        a.findViewById(R.id.rv_rate_btn_submit).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Thank you for rating", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // After a successful rating the form is removed, and the server no longer reports a rating
        // open.
        assertEquals(0, a.ratingContainer.getChildCount());
        assertFalse(ratingOpen());
    }

    @Test
    public void zeroStarsSendNothing() throws Exception {
        RequestView a = finished();
        // Submitting with no stars set shows a toast, leaves the form in place, and sends nothing,
        // so the server still expects a rating.
        a.findViewById(R.id.rv_rate_btn_submit).performClick();
        assertEquals("Minimum 1 Star Require ro rating", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.ratingContainer.getChildCount());
        assertTrue(ratingOpen());
    }
}
