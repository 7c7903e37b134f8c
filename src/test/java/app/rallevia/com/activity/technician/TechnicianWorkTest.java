/*
 * Robolectric tests take one work order from a technician's history lists through acceptance, map,
 * before and after pictures, and finishing. setUp starts the backend, has customer 5550000100
 * place an Electrician request, keeps its id in order, and logs in the seeded technician. It keeps
 * that technician's query string in tech so tests can advance the order over HTTP (accept_work,
 * ab_image) before opening WorkView at a later step. The helpers open WorkView or WorkHistoryView
 * and wait on Backend.await, and upload() runs the picture picker and submission for one step.
 */
package app.rallevia.com.activity.technician;

import static app.Backend.http;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.ui.util.AppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import renderer.MapsRenderer;

/** Technician work: history lists and the work order from accepting to finishing. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request id from setUp, sent as ORDER_ID to WorkView and as rid to the backend.
     */
    private int order;
    /**
     * Query string "mobile=…&hash=…&rid=<order>" for calls made as the seeded technician.
     */
    private String tech;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // "Ann+Lee" is form-encoded, so the name is displayed as "Ann Lee".
        String hash = Backend.signUp("5550000100", "Ann+Lee").getString("hash");
        // The parameters travel in the query string and the body argument is null. order must be
        // set here, before login() at 335, or the returned string would carry rid=0.
        order = http("user/near_technician.php?mobile=5550000100&hash=" + hash
                + "&lat=51.51&lng=-0.13&request=1&category=Electrician&reason=Broken+switch", null).getInt("request_id");
        tech = login("5550000001", "tech1234");
        shadowOf(app).grantPermissions(CAMERA, CALL_PHONE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Logs a technician in over HTTP and keeps the session as LoginResponseListener does. */
    private String login(String mobile, String password) throws Exception {
        String hash = http("technician/technician_login.php", "mobile=" + mobile + "&password=" + password).getString("hash");
        SessionManager.getInstance(app).createLoginSession(mobile, hash, true, 2);
        // The rid in the returned string is the current value of order, so accept_work sent with
        // this string targets that request.
        return "mobile=" + mobile + "&hash=" + hash + "&rid=" + order;
    }

    private WorkView work() {
        WorkView w = Robolectric.buildActivity(WorkView.class, new Intent(app, WorkView.class).putExtra("ORDER_ID", order)).setup().get();
        // Details load for an order this technician may work on, while a locked order shows
        // statusText instead; waiting on either covers both cases.
        Backend.await(() -> w.detailsLoaded || w.statusText.getVisibility() == View.VISIBLE);
        return w;
    }

    private WorkHistoryView history(Intent intent) {
        WorkHistoryView h = Robolectric.buildActivity(WorkHistoryView.class, intent).setup().get();
        Backend.await(() -> h.progressBar.getVisibility() == View.GONE);
        // Idling after the progress bar hides lets posted layout work run, so historyList has
        // child rows to read.
        shadowOf(Looper.getMainLooper()).idle();
        return h;
    }

    private View row(String type) {
        return history(new Intent(app, WorkHistoryView.class).putExtra("TYPE", type)).historyList.getChildAt(0);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks a picture through the picker as the host returns it, then submits it. */
    private void upload(WorkView w, int choice, Intent result, String next) {
        w.pictureView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        ShadowActivity.IntentForResult picker = shadowOf(w).getNextStartedActivityForResult();
        // The request code depends on the choice: 2001 for choice 0 and 4002 for choice 1.
        assertEquals(2001 * (choice + 1), picker.requestCode);
        shadowOf(w).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // The view must show exactly the bitmap held in pictureBitmap, not a copy.
        assertSame(w.pictureBitmap, ((BitmapDrawable) w.pictureView.getDrawable()).getBitmap());
        w.uploadButton.performClick();
        // A successful upload advances uploadStep to next, clears pictureBitmap and restores the
        // work_1 placeholder.
        Backend.await(() -> next.equals(w.uploadStep));
        assertNull(w.pictureBitmap);
        assertEquals(R.drawable.work_1, shadowOf(w.pictureView.getDrawable()).getCreatedFromResId());
        // Within this helper, choice 0 is used for the "before" step and choice 1 for "after",
        // which the dialog text names.
        assertEquals("Work updated: " + (choice == 0 ? "before" : "after"),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void historyListsAndOpensOrder() {
        HomeTechnician home = Robolectric.buildActivity(HomeTechnician.class).setup().get();
        Intent none = new Intent(app, WorkHistoryView.class).putExtra("TYPE", "finished");
        // No order has finished yet, so the finished list shows its empty view.
        assertEquals(View.VISIBLE, history(none).emptyView.getVisibility());
        home.findViewById(R.id.pending_button).performClick();
        WorkHistoryView h = history(shadowOf(home).getNextStartedActivity());
        assertEquals("New Requests", ((TextView) h.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, h.emptyView.getVisibility());
        View row = h.historyList.getChildAt(0);
        assertEquals("Electrician", text(row, R.id.title));
        // The new pending request shows "-" as its date and the customer's name as its note.
        assertEquals("-", text(row, R.id.date));
        assertEquals("Ann Lee", text(row, R.id.note));
        row.performClick();
        Intent open = shadowOf(h).getNextStartedActivity();
        assertEquals(WorkView.class.getName(), open.getComponent().getClassName());
        assertEquals(order, open.getIntExtra("ORDER_ID", 0));
    }

    @Test
    public void acceptingOrder() {
        WorkView w = work();
        // Despite its name, technicianName shows the customer's name.
        assertEquals("Ann Lee", w.technicianName.getText().toString());
        assertEquals("Electrician", w.categoryText.getText().toString());
        assertEquals("Broken switch", w.reasonText.getText().toString());
        assertEquals("Call 5550000100", w.callButton.getText().toString());
        // The accept/wait layout stays visible until the technician accepts the order.
        assertEquals(View.VISIBLE, w.acceptWaitLayout.getVisibility());
        w.findViewById(R.id.ButtonConfirmWork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonAccept).performClick();
        Backend.await(() -> "Work accepted".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> w.acceptWaitLayout.getVisibility() == View.GONE);
        assertEquals("before", w.uploadStep);
        // After acceptance the progress button opens a bottom sheet with a four-item timeline.
        w.progressFab.performClick();
        assertTrue(w.bottomSheet.isShowing());
        assertEquals(4, w.timelineView.getAdapter().getItemCount());
        // An accepted order is listed under the technician's "running" type with status RUNNING.
        assertEquals("RUNNING", text(row("running"), R.id.status));
    }

    @Test
    public void cancelClosesWorkView() {
        WorkView w = work();
        w.findViewById(R.id.ButtonConfirmWork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonCancel).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void mapThenBeforeAndAfterUploads() throws Exception {
        // Accepting over HTTP first makes WorkView open directly at the map and the before-picture
        // step.
        http("technician/accept_work.php", tech);
        WorkView w = work();
        assertEquals(View.VISIBLE, w.mapLayout.getVisibility());
        GoogleMap map = MapsRenderer.newMap();
        w.onMapReady(map);
        LatLng customer = w.destination;
        // destination is the customer's request coordinates from setUp, and the first marker sits
        // there.
        assertEquals(new LatLng(51.51, -0.13), customer);
        assertEquals(customer, MapsRenderer.markers(map).get(0).getPosition());
        // Advancing the looper clock by five seconds runs the delayed work that updates
        // destination.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This is an identity check: a newly assigned LatLng counts even if it holds equal
        // coordinates.
        Backend.await(() -> w.destination != customer);
        assertTrue(w.mapWasShown);
        assertEquals(customer, ((CameraPosition) MapsRenderer.camera(map)).target);
        assertEquals(View.VISIBLE, w.uploadLayout.getVisibility());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        upload(w, 0, new Intent().putExtra("data", photo), "after");
        // The map is hidden once the before picture is uploaded.
        assertEquals(View.GONE, w.mapLayout.getVisibility());
        // Each upload stores its picture's URL on the local backend in the matching timeline item:
        // item 1 for before, item 2 for after.
        assertTrue(w.timelineItems.get(1).third.startsWith("http://127.0.0.1"));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(AppUtils.compressBitmap(photo, 85)));
        upload(w, 1, new Intent().setData(picked), "finish");
        assertTrue(w.timelineItems.get(2).third.startsWith("http://127.0.0.1"));
    }

    @Test
    public void finishingWork() throws Exception {
        // Acceptance and both pictures are done over HTTP, so WorkView opens at the finish step
        // with no picture to pick.
        http("technician/accept_work.php", tech);
        http("technician/ab_image.php", tech + "&type=before");
        http("technician/ab_image.php", tech + "&type=after");
        WorkView w = work();
        assertEquals("finish", w.uploadStep);
        assertEquals(View.GONE, w.pictureView.getVisibility());
        assertEquals("Finish Work", w.uploadButton.getText().toString());
        w.uploadButton.performClick();
        Backend.await(() -> w.finishLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, w.uploadLayout.getVisibility());
        // CALL_PHONE was granted in setUp, so the button starts a direct call to the customer's
        // number.
        w.callButton.performClick();
        Intent call = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000100", call.getDataString());

        View row = row("finished");
        assertEquals("FINISHED", text(row, R.id.status));
        assertTrue(text(row, R.id.stamp).startsWith("Finished 20"));

        // A finished row's holder, recycled for a running order, shows that order's own state.
        int second = http("user/near_technician.php?mobile=5550000101&hash=" + Backend.signUp("5550000101", "Bo").getString("hash")
                + "&lat=51.51&lng=-0.13&request=1&category=Electrician&reason=Fan", null).getInt("request_id");
        // The second order is accepted by swapping its id into the rid of tech.
        http("technician/accept_work.php", tech.replace("rid=" + order, "rid=" + second));
        WorkHistoryView all = history(new Intent(app, WorkHistoryView.class).putExtra("TYPE", "all"));
        // Position 1 holds the finished order and position 0 the running one. Rebinding position
        // 1's holder to position 0 must overwrite its status and clear its stamp.
        RecyclerView.ViewHolder holder = all.historyList.findViewHolderForAdapterPosition(1);
        all.historyAdapter.onBindViewHolder(holder, 0);
        assertEquals("RUNNING", text(holder.itemView, R.id.status));
        assertEquals("", text(holder.itemView, R.id.stamp));
    }

    @Test
    public void unreachableServerEndsHistoryLoading() {
        Backend.stop();
        // With no server, history loading must still end, and the empty view is shown.
        assertEquals(View.VISIBLE, history(new Intent(app, WorkHistoryView.class).putExtra("TYPE", "all")).emptyView.getVisibility());
    }

    @Test
    public void submitWithoutPictureIsRefused() throws Exception {
        http("technician/accept_work.php", tech);
        WorkView w = work();
        w.uploadButton.performClick();
        // Without a picture the upload is refused with a toast, and the upload dialog never opens.
        assertEquals("Select Image!", ShadowToast.getTextOfLatestToast());
        assertFalse(w.uploadDialog.isShowing());
    }

    @Test
    public void orderTakenByAnotherIsLocked() throws Exception {
        // A second Electrician technician is registered so that two technicians can compete for
        // the same order.
        http("technician/tech_signupV2.php", "fname=Bo+Ray&mobile=5550000009&password=pw9&category=Electrician"
                + "&sub_category=Wiring&experience=2&gender=Male");
        // login() returns a string with rid=order, so Bo Ray accepts this order; the seeded
        // technician then logs back in and owns the session.
        http("technician/accept_work.php", login("5550000009", "pw9"));
        login("5550000001", "tech1234");
        WorkView w = work();
        assertEquals(app.getString(R.string.msg_order_locked), w.statusText.getText().toString());
        // A locked order shows only the locked message, and its details are never loaded.
        assertFalse(w.detailsLoaded);
    }
}
