/*
 * Robolectric tests drive the technician's account screens (welcome, login, registration,
 * dashboard and document upload) against the local Backend, which is started before each test and
 * stopped after it. Small static helpers fill fields and click, follow the next started intent
 * into a fully set-up activity, read field errors, and fetch the latest dialog. Replies arrive
 * asynchronously, so tests wait with Backend.await before asserting. Most dashboard tests first
 * log in over HTTP, so the shared SessionManager already holds a technician session (user type 2)
 * when HomeTechnician starts.
 */
package app.rallevia.com.activity.technician;

import static app.Backend.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.Manifest.permission.*;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.*;
import java.util.List;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.rallevia.com.activity.*;
import app.technician.listeners.*;
import app.ui.util.AppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TechnicianAccountTest {
    /**
     * Shared application-wide session store: the activities under test read and write the same
     * one, so login() and the UI login are both visible through it.
     */
    SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Granted up front so the location and camera paths run without a runtime permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Logs in through the backend and stores the returned mobile and hash as a logged-in session
     * of type 2; getString throws if the reply lacks either key, so a failed login fails the test.
     */
    void login(String mobile, String password) throws Exception {
        JSONObject r = http("technician/technician_login.php", "mobile=" + mobile + "&password=" + password);
        session.createLoginSession(r.getString("mobile"), r.getString("hash"), true, 2);
    }

    /**
     * Takes the intent the activity started last, checks its target class, then builds that class
     * from the same intent so its extras reach the new activity.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * fields holds id/text pairs that are set before the click; for example,
     * (R.id.login_mobile_input, "5550000001") fills one field, and an odd count throws. The main
     * looper is idled so work posted by the click runs before the caller asserts.
     */
    static void click(Activity a, int id, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // value instead of a NullPointerException.
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /** The host's part: a location fix, to the tracker's callback. */
    static HomeTechnician dashboard(HomeTechnician home) {
        Location l = new Location("gps");
        l.setLatitude(51.5);
        l.setLongitude(-0.12);
        home.locationTracker.locationCallback.onLocationResult(LocationResult.create(List.of(l)));
        // Loading counts as done when the progress bar hides or an AlertDialog has appeared, which
        // covers both the normal and the error dashboard.
        Backend.await(() -> home.progressBar.getVisibility() == View.GONE || dialog() instanceof AlertDialog);
        return home;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static SweetAlertDialog sweet() {
        // Waits until the latest dialog is a SweetAlertDialog that is showing, because it only
        // appears after the backend replies.
        Backend.await(() -> dialog() instanceof SweetAlertDialog && dialog().isShowing());
        return (SweetAlertDialog) dialog();
    }

    static void confirm() {
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void loginOpensDashboard() {
        Welcome w = open(Welcome.class);
        click(w, R.id.btn_technician_login);
        LoginTechnician login = next(w, LoginTechnician.class);
        click(login, R.id.login_button, R.id.login_mobile_input, "5550000001", R.id.login_password_input, "tech1234");
        // The login screen finishes only after a successful reply, so the next started activity is
        // read only once that has happened.
        Backend.await(login::isFinishing);
        next(login, HomeTechnician.class);
        assertEquals(2, session.getUserType());
        assertEquals("5550000001", session.getMobile());
    }

    @Test
    public void loginChecks() {
        LoginTechnician login = open(LoginTechnician.class);
        // With both fields empty, only the mobile error is expected, because mobile is checked
        // first.
        click(login, R.id.login_button);
        assertEquals("Mobile Number is Empty!", error(login, R.id.login_mobile_input));
        click(login, R.id.login_button, R.id.login_mobile_input, "5550000001");
        assertEquals("Password is Empty!", error(login, R.id.login_password_input));
        click(login, R.id.login_button, R.id.login_password_input, "wrong");
        assertEquals("Wrong mobile number or password", sweet().getContentText());
        // After a rejected login the button is visible again, so the user can retry.
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        // With the backend stopped, the next attempt fails at the network level, and the loader's
        // message view must then show some text.
        Backend.stop();
        click(login, R.id.login_button);
        Backend.await(() -> !text(login.loginLoader.messageView).isEmpty());
        assertEquals(View.VISIBLE, login.loginLoader.messageView.getVisibility());
    }

    @Test
    public void registrationCreatesAccount() throws Exception {
        LoginTechnician login = open(LoginTechnician.class);
        click(login, R.id.register_button);
        AccountRegisterTechnician reg = next(login, AccountRegisterTechnician.class);
        // The category spinner holds three entries once the backend's category list has arrived;
        // selecting before that would act on an empty spinner.
        Backend.await(() -> reg.categorySpinner.getCount() == 3);
        // Position 4 of the count spinner and position 1 of the unit spinner produce "Month 5", as
        // asserted at 151.
        reg.experienceCountSpinner.setSelection(4);
        reg.experienceUnitSpinner.setSelection(1);
        click(reg, R.id.female);
        click(reg, R.id.submit_button, R.id.full_name_input, "Ann Lee", R.id.mobile_number_input, "5550000077",
                R.id.password_input, "pw77");
        // No category is chosen, so the spinner's default selection is expected to be Electrician.
        assertEquals("Electrician", reg.selectedCategory);
        assertEquals("Month 5", reg.experienceUnit + " " + reg.experienceCount);
        confirm();
        assertTrue(reg.isFinishing());
        // Logging in with the new credentials proves the account was created; login() throws if
        // the reply has no hash.
        login("5550000077", "pw77");
    }

    @Test
    public void unreadableRepliesEndLoading() throws Exception {
        AccountRegisterTechnician reg = open(AccountRegisterTechnician.class);
        Backend.await(() -> reg.categorySpinner.getCount() == 3);
        // After Backend.garbled(), both the registration progress dialog and the login loader are
        // expected to end, and no session may be stored.
        Backend.garbled();
        click(reg, R.id.male);
        click(reg, R.id.submit_button, R.id.full_name_input, "Ann Lee", R.id.mobile_number_input, "5550000077",
                R.id.password_input, "pw77");
        Backend.await(() -> !reg.progressDialog.isShowing());
        LoginTechnician login = open(LoginTechnician.class);
        click(login, R.id.login_button, R.id.login_mobile_input, "5550000001", R.id.login_password_input, "tech1234");
        Backend.await(() -> login.loginButton.getVisibility() == View.VISIBLE);
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void registrationChecks() {
        AccountRegisterTechnician reg = open(AccountRegisterTechnician.class);
        click(reg, R.id.submit_button);
        assertEquals("Full Name is Empty!", error(reg, R.id.full_name_input));
        click(reg, R.id.submit_button, R.id.full_name_input, "Sam");
        assertEquals("Mobile Number is Empty!", error(reg, R.id.mobile_number_input));
        click(reg, R.id.submit_button, R.id.mobile_number_input, "5550000001");
        assertEquals("Password is Empty!", error(reg, R.id.password_input));
        // With name, mobile and password all set, a missing gender is reported as a toast rather
        // than a field error.
        click(reg, R.id.submit_button, R.id.password_input, "x");
        assertEquals(reg.getString(R.string.not_selected), ShadowToast.getTextOfLatestToast());
        click(reg, R.id.male);
        click(reg, R.id.submit_button);
        // 5550000001 is the seeded technician used by the login tests, so registering it again is
        // refused.
        assertEquals("Number already registered", sweet().getContentText());
    }

    @Test
    public void dashboardOfActiveTechnician() throws Exception {
        // A customer with an empty name places one Electrician request near the fix used by
        // dashboard(), so the dashboard shows one pending request, in red.
        String u = "mobile=5550000009&hash=" + Backend.signUp("5550000009", "").getString("hash");
        http("user/near_technician.php", u + "&lat=51.5&lng=-0.12&request=1&category=Electrician");
        login("5550000001", "tech1234");
        HomeTechnician home = dashboard(open(HomeTechnician.class));
        assertEquals("10", text(home.pointsText));
        assertEquals("Sam Carter", text(home.fullNameText));
        assertEquals("1", text(home.pendingText));
        assertEquals(Color.RED, home.pendingText.getCurrentTextColor());
        // An active technician gets no dialog, unlike the newly registered one in
        // documentsUploadThenReview.
        assertNull(dialog());
        new FcmTokenListener(home).onComplete(Tasks.forResult("tok"));
        home.swipeRefresh.setRefreshing(true);
        // Calls the listener stored in SwipeRefreshLayout's private mListener field, the same one
        // a pull gesture triggers.
        ReflectionHelpers.<RefreshListener>getField(home.swipeRefresh, "mListener").onRefresh();
        Backend.await(() -> !home.swipeRefresh.isRefreshing());
        // The logged request URL must end with the token from FcmTokenListener and the fix's
        // coordinates, so the refresh sends both.
        assertTrue(ShadowLog.getLogsForTag("VolleyUrl").stream().anyMatch(l -> l.msg.endsWith("&fcm=tok&lat=51.5&lng=-0.12")));
        int[] buttons = {R.id.pending_button, R.id.running_button, R.id.finished_button, R.id.all_button};
        // The TYPE extra follows the button order; for example, i = 2 is the finished button and
        // must send "finished".
        for (int i = 0; i < 4; i++) {
            click(home, buttons[i]);
            Intent h = shadowOf(home).getNextStartedActivity();
            assertEquals("pending running finished all".split(" ")[i], h.getStringExtra("TYPE"));
            assertNotNull(h.getStringExtra("TITLE"));
        }
        click(home, R.id.sidebar_profile_picture);
        next(home, ProfilePictureChange.class);
        click(home, R.id.about_button);
        next(home, About.class);
        click(home, R.id.logout_button);
        next(home, Welcome.class);
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void dashboardReplyNotJsonShowsErrorDialog() throws Exception {
        login("5550000001", "tech1234");
        // Port 0 lets the system pick a free port. Every path replies 200 with the 4-byte body
        // "down", which is not JSON.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> { ex.sendResponseHeaders(200, 4); ex.getResponseBody().write("down".getBytes()); ex.close(); });
        s.start();
        // Pointing server_url at that server makes the dashboard's request get the non-JSON reply;
        // commit writes synchronously, before the activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_local01", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + s.getAddress().getPort()).commit();
        dashboard(open(HomeTechnician.class));
        s.stop(0);
        Dialog d = dialog();
        TextView e = d.findViewById(R.id.errorText);
        // Clicking errorView reveals the error detail text, and errorButton dismisses the dialog.
        d.findViewById(R.id.errorView).performClick();
        assertEquals(View.VISIBLE, e.getVisibility());
        assertFalse(text(e).isEmpty());
        d.findViewById(R.id.errorButton).performClick();
        assertFalse(d.isShowing());
    }

    /** A choice in the picker; the camera's or gallery's result is the host's part. */
    static void pick(AttachmentUpload upload, ImageView view, int choice, int code, Intent result) {
        view.performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, choice, choice);
        ShadowActivity.IntentForResult r = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        shadowOf(upload).receiveResult(r.intent, Activity.RESULT_OK, result);
        // Both a 60-pixel-wide camera bitmap and the decoded gallery image end up 300 pixels wide
        // in the view.
        assertEquals(300, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void documentsUploadThenReview() throws Exception {
        // An account registered with only name, mobile and password has no documents yet, so its
        // dashboard opens with the upload dialog.
        http("technician/tech_signupV2.php", "fname=Ann&mobile=5550000077&password=pw");
        login("5550000077", "pw");
        HomeTechnician home = dashboard(open(HomeTechnician.class));
        assertTrue(text(dialog().findViewById(R.id.text_information)).contains("Upload"));
        dialog().findViewById(R.id.submitButton).performClick();
        AttachmentUpload upload = next(home, AttachmentUpload.class);

        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        pick(upload, upload.frontImageView, 0, 1001, new Intent().putExtra("data", photo));
        click(upload, R.id.button_send);
        // One picture is not enough: sending is refused until both sides are picked.
        assertEquals("Select Minimum 2 Images", ShadowToast.getTextOfLatestToast());

        Uri uri = Uri.parse("content://media/7");
        // The compressed photo bytes are registered under a content Uri so the activity's content
        // resolver can read the gallery result.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(AppUtils.compressBitmap(photo, 90)));
        pick(upload, upload.backImageView, 1, 2004, new Intent().setData(uri));

        click(upload, R.id.button_send);
        assertEquals("Documents submitted for review", sweet().getContentText());
        confirm();
        dashboard(next(upload, HomeTechnician.class));
        // After submission the dashboard reports that documents are under review and hides the
        // submit button.
        assertTrue(text(dialog().findViewById(R.id.text_information)).contains("reviewing"));
        assertEquals(View.GONE, dialog().findViewById(R.id.submitButton).getVisibility());
    }
}
