/*
 * Robolectric tests cover the customer's main container and its bottom-navigation tabs for
 * categories, history and profile. setUp starts the backend, signs up customer MOBILE, stores a
 * session of user type 1, and keeps a query string for HTTP calls made as that customer. Tests
 * that need history rows place requests and advance them over HTTP as the seeded technician before
 * opening the container. tab() switches tabs and waits for the reply, and laidOut() forces a
 * layout pass so rows can be read from a RecyclerView.
 */
package app.rallevia.com.activity.user;

import static app.Backend.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import app.Backend;
import app.dashboard.fragment.CategoryFragment;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.rallevia.com.activity.About;
import app.rallevia.com.activity.ProfilePictureChange;
import app.rallevia.com.activity.Welcome;
import app.user.listeners.FcmTokenCompleteListener;

@RunWith(RobolectricTestRunner.class)
public class CustomerHomeTest {
    static final String MOBILE = "5550000100";
    /**
     * Begins with "?" so it can be appended directly to an endpoint path, as in
     * "user/near_technician.php" + query.
     */
    String query;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // "Ann%20Lee" is percent-encoded, so the name is displayed as "Ann Lee".
        JSONObject login = Backend.signUp(MOBILE, "Ann%20Lee");
        query = "?mobile=" + MOBILE + "&hash=" + login.getString("hash");
        // User type 1 marks a customer session, where the technician tests use 2.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .createLoginSession(MOBILE, login.getString("hash"), true, 1);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    ContainerMainUser start() {
        return Robolectric.buildActivity(ContainerMainUser.class).setup().get();
    }

    /** Switches tabs through the bottom navigation and waits until a tab with a progress bar has its reply. */
    static void tab(ContainerMainUser home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.NavView)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        View progress = home.findViewById(R.id.progress_bar);
        // A tab without a progress bar has nothing to wait for, so a null view ends the wait at
        // once. The view is looked up after idling, so it belongs to the newly shown tab.
        Backend.await(() -> progress == null || progress.getVisibility() == View.GONE);
    }

    /**
     * Measuring and laying out at a fixed 480 by 800 makes the layout manager create rows, so
     * findViewByPosition and findViewHolderForAdapterPosition return views.
     */
    static RecyclerView laidOut(ContainerMainUser home, int id) {
        RecyclerView list = home.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void categoriesTabShowsCustomerAndGrid() {
        ContainerMainUser home = start();
        tab(home, R.id.NavCategory);
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        RecyclerView grid = laidOut(home, R.id.recycler);
        // The categories are shown in a two-column grid of three entries, with Plumber at position
        // 1.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        View row = grid.getLayoutManager().findViewByPosition(1);
        assertEquals("Plumber", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The entry's count field holds the plumber icon's drawable id.
        assertEquals(R.drawable.ic_cat_plumber, ((CategoryFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.LayoutFragmentContainer)).categories.get(1).count);
    }

    /** Clicks the first category (Electrician) and returns the reason dialog it opens. */
    static DialogFragment openReason(ContainerMainUser home) {
        tab(home, R.id.NavCategory);
        laidOut(home, R.id.recycler).getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reason dialog is found by its fragment tag, the same tag used at 642 to check that
        // it was removed.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("example_dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Electrician", ((TextView) dialog.getView().findViewById(R.id.category_name)).getText().toString());
        return dialog;
    }

    @Test
    public void categoryReasonOpensNearTechnicianAndBackCloses() {
        ContainerMainUser home = start();
        DialogFragment dialog = openReason(home);
        ((EditText) dialog.getView().findViewById(R.id.reason)).setText("Lights flicker");
        // Submitting a non-empty reason starts NearTechnician with the category and reason as
        // extras.
        dialog.getView().findViewById(R.id.button_submit).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NearTechnician.class.getName(), next.getComponent().getClassName());
        assertEquals("Electrician", next.getStringExtra("CATEGORY"));
        assertEquals("Lights flicker", next.getStringExtra("REASON"));

        Toolbar toolbar = dialog.getView().findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking it closes the dialog.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // Idling lets the fragment removal commit before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("example_dialog"));
    }

    @Test
    public void emptyReasonIsRefused() {
        ContainerMainUser home = start();
        DialogFragment dialog = openReason(home);
        EditText reason = dialog.getView().findViewById(R.id.reason);
        // Clearing earlier intents makes the null check at 654 see only what the refused submit
        // would have started.
        shadowOf(home).clearNextStartedActivities();
        dialog.getView().findViewById(R.id.button_submit).performClick();
        assertEquals("Write reason in short!", String.valueOf(reason.getError()));
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void historyRowOpensRequestView() throws Exception {
        JSONObject placed = http("user/near_technician.php" + query
                + "&lat=51.5074&lng=-0.1278&request=1&category=Electrician&reason=Lights", null);
        String tech = http("technician/technician_login.php", "mobile=5550000001&password=tech1234").getString("hash");
        // The seeded technician accepts the request, so the customer's history row shows ACCEPTED.
        http("technician/accept_work.php", "mobile=5550000001&hash=" + tech + "&rid=" + placed.getInt("request_id"));
        ContainerMainUser home = start();
        tab(home, R.id.NavHistory);
        assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());
        View row = laidOut(home, R.id.recycler_history).getLayoutManager().findViewByPosition(0);
        assertEquals("Electrician", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("ACCEPTED", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RequestView.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing ORDER_ID fail the comparison.
        assertEquals(placed.getInt("request_id"), next.getIntExtra("ORDER_ID", -1));
    }

    @Test
    public void recycledHistoryRowShowsItsOwnState() throws Exception {
        String place = "user/near_technician.php" + query + "&lat=51.5074&lng=-0.1278&request=1&category=Electrician&reason=Lights";
        String tech = "mobile=5550000001&hash=" + http("technician/technician_login.php", "mobile=5550000001&password=tech1234")
                .getString("hash") + "&rid=" + http(place, null).getInt("request_id");
        http("technician/accept_work.php", tech);
        // The first request goes through accept, then before, after and finish, which is the order
        // the steps are sent in; the second request placed at 682 stays unaccepted.
        for (String step : new String[]{"before", "after", "finish"}) http("technician/ab_image.php", tech + "&type=" + step);
        http(place, null);
        ContainerMainUser home = start();
        tab(home, R.id.NavHistory);
        RecyclerView list = laidOut(home, R.id.recycler_history);
        // The finished request sits at position 1 and the new one at position 0, as the assertions
        // expect.
        RecyclerView.ViewHolder finished = list.findViewHolderForAdapterPosition(1);
        assertEquals("FINISHED", ((TextView) finished.itemView.findViewById(R.id.status)).getText().toString());
        // Rebinding the finished row's holder to the unaccepted request must clear both its status
        // and its stamp.
        list.getAdapter().onBindViewHolder(finished, 0);
        assertEquals("", ((TextView) finished.itemView.findViewById(R.id.status)).getText().toString());
        assertEquals("", ((TextView) finished.itemView.findViewById(R.id.stamp)).getText().toString());
    }

    @Test
    public void unreachableServerEndsLoading() {
        Backend.stop();
        ContainerMainUser home = start();
        tab(home, R.id.NavCategory);
        // With no server, the categories tab reports the failure in a toast, and the history tab
        // falls back to its empty view.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something Went Wrong!"));
        tab(home, R.id.NavHistory);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void historyWithoutRequestsShowsEmptyView() {
        ContainerMainUser home = start();
        tab(home, R.id.NavHistory);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void profileTabShowsCustomerAndOpensPictureAndAbout() {
        ContainerMainUser home = start();
        tab(home, R.id.NavProfile);
        // The profile's mobile number arrives asynchronously, so the test waits for it before
        // reading the name.
        Backend.await(() -> ((TextView) home.findViewById(R.id.user_mobile)).getText().length() > 0);
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.profile_user_name)).getText().toString());
        assertEquals(MOBILE, ((TextView) home.findViewById(R.id.user_mobile)).getText().toString());
        home.findViewById(R.id.layout_change_picture).performClick();
        assertEquals(ProfilePictureChange.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout_about).performClick();
        assertEquals(About.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsSessionAndOpensWelcome() {
        ContainerMainUser home = start();
        tab(home, R.id.NavProfile);
        home.findViewById(R.id.layout_logout).performClick();
        assertEquals(Welcome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout opens Welcome, finishes the container and clears the session.
        assertTrue(home.isFinishing());
        assertFalse(SessionManager.getInstance(home).isLoggedIn());
    }

    @Test
    public void fcmTokenReachesBackend() throws Exception {
        ContainerMainUser home = start();
        assertFalse(home.isFinishing());
        new FcmTokenCompleteListener(home).onComplete(Tasks.forResult("token-1"));
        // The token passed to FcmTokenCompleteListener must reach the backend and be recorded for
        // MOBILE.
        Backend.await(() -> "token-1".equals(Backend.server.fcmOf(MOBILE)));
    }
}
