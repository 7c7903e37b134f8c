/*
 * Robolectric tests for the screens both account types share: About and its policy pages, the
 * in-app web view, the language change, push notifications, a Google sign-in loader and the
 * profile picture upload. Each test runs against a fresh local backend; accounts are made through
 * its HTTP API and kept in the session as the login screens keep them. Started activities are
 * taken one at a time from the application's queue and built with setup(), so each test walks the
 * screens in the order a user would.
 */
package app.rallevia.com.activity;

import static app.Backend.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.startup.InitializationProvider;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbw;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.NotificationOpenedReceiver;
import com.onesignal.OneSignal;

import org.json.JSONArray;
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

import java.lang.reflect.Method;
import java.util.Map;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.rallevia.com.Splash;
import app.rallevia.com.activity.technician.HomeTechnician;
import app.rallevia.com.activity.user.ContainerMainUser;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
    /**
     * Prefix of every policy page address the About buttons open.
     */
    private static final String PAGES = "https://backend.example/app/v1/pages/";
    /**
     * Login query for a technician account the tests expect the backend to hold; its reply carries
     * mobile and hash.
     */
    private static final String TECH = "technician/technician_login.php?mobile=5550000001&password=tech1234";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Also resets the Volley queue and Dexter and sets up Firebase, so no test sees another's
        // requests.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private <T extends Activity> T next(Class<T> type) {
        // Returns the next started intent and removes it, so calls must follow the order of the
        // starts; a wrong class fails at once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity up to resumed with that intent, so its extras are in place.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Only for TextViews; any other view fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Keeps the session of a sign-up or login reply, as the login screens do. */
    private String session(int type, JSONObject login) throws Exception {
        SessionManager.getInstance(app).createLoginSession(login.getString("mobile"), login.getString("hash"), true, type);
        return login.getString("hash");
    }

    @Test
    public void aboutOpensItsPagesByUserType() throws Exception {
        // Sign-up returns the new customer's mobile and hash, stored here as type 1.
        session(1, Backend.signUp("5550000002", "Ann"));
        ContainerMainUser home = Robolectric.buildActivity(ContainerMainUser.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.NavView)).setSelectedItemId(R.id.NavProfile);
        // Runs pending main-thread work so the profile tab, which holds layout_about, is shown
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_about).performClick();
        About about = next(About.class);
        assertEquals("About", text(about, R.id.head_title_txt));
        assertEquals(about.getString(R.string.msg_about_user), text(about, R.id.about_txt_1));
        // Buttons and page names pair by index; each click starts one activity, which next
        // consumes before the following click.
        int[] buttons = {R.id.tnc_btn, R.id.pp_btn, R.id.aboutProvider, R.id.purchase_btn};
        String[] pages = {"terms", "privacy", "about", "purchase_user"};
        for (int k = 0; k < 4; k++) {
            about.findViewById(buttons[k]).performClick();
            assertEquals(PAGES + pages[k] + ".php", next(MyWebView.class).getIntent().getStringExtra("PAGE_URL"));
        }

        // The same path as a technician: with session type 2, About shows the technician text and
        // purchase leads to the technician page.
        session(2, http(TECH, null));
        Robolectric.buildActivity(HomeTechnician.class).setup().get().findViewById(R.id.about_button).performClick();
        about = next(About.class);
        assertEquals(about.getString(R.string.msg_about_technician), text(about, R.id.about_txt_1));
        about.findViewById(R.id.purchase_btn).performClick();
        // PurchaseClickListener sends every type other than 1 to this page.
        assertEquals(PAGES + "purchase_technician.php", shadowOf(about).getNextStartedActivity().getStringExtra("PAGE_URL"));
    }

    /** About's terms button opens the page; the engine starts loading it. */
    private MyWebView termsPage() {
        // No session is needed: the terms button uses a fixed address.
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.tnc_btn).performClick();
        MyWebView page = next(MyWebView.class);
        // Robolectric's WebView loads nothing, so the test calls the client's callbacks itself to
        // play the page's progress.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, PAGES + "terms.php", null);
        assertEquals(View.VISIBLE, page.loadingIndicator.getVisibility());
        return page;
    }

    @Test
    public void webPageLoadsWithIndicator() {
        MyWebView page = termsPage();
        assertEquals("Terms & Conditions", text(page, R.id.head_title_txt));
        // The URL MyWebView loaded is the PAGE_URL extra the terms button set.
        assertEquals(PAGES + "terms.php", shadowOf(page.webView).getLastLoadedUrl());
        // Finishing the load must hide the indicator that onPageStarted showed.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGES + "terms.php");
        assertEquals(View.GONE, page.loadingIndicator.getVisibility());
    }

    @Test
    public void webPageErrorShowsEmptyLayout() {
        MyWebView page = termsPage();
        // The engine reports a failed main-frame load (API 23+ callback).
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGES + "terms.php"); }
            // A main-frame request, so the error is for the page itself rather than one of its
            // resources.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void languageIsStoredAndAppliedBySplash() {
        // No session, so Splash starts Welcome, whose language button opens the changer.
        Robolectric.buildActivity(Splash.class).setup();
        next(Welcome.class).findViewById(R.id.btn_language).performClick();
        LanguageChanger changer = next(LanguageChanger.class);
        String[] langs = {"ar", "en"};
        int[] buttons = {R.id.arabic_btn, R.id.english_btn};
        for (int k = 0; k < 2; k++) {
            // Arabic first, then English: each click saves app_lang and queues Splash, and the
            // Splash built from it must use that language.
            changer.findViewById(buttons[k]).performClick();
            assertEquals(langs[k], app.getSharedPreferences("device_local01", 0).getString("app_lang", null));
            // Checks the locale Splash applied, not just the stored value.
            assertEquals(langs[k], next(Splash.class).getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    @Test
    public void notificationIsStyledAndOpensItsMessage() throws Exception {
        // The host names the process (as the platform does), starts the declared providers with it,
        // then delivers the push as a broadcast.
        app.getApplicationInfo().processName = app.getPackageName();
        // Runs the app's declared androidx startup initializers as a process start would, with the
        // process name set just above.
        Robolectric.setupContentProvider(InitializationProvider.class, "app.rallevia.com.androidx-startup");
        // The alert text is what the message screen must show later.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("alert", "On the way").putExtra("custom", "{\"i\":\"n1\"}"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Waits, running the main looper, until a notification has been posted, which may happen
        // after the broadcast returns.
        Backend.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getColor(R.color.colorAccent), shown.color);

        // The user taps it: OneSignal's receiver opens the app. It holds the open until its server's
        // remote params come, which can't be had here; then it runs App's opened handler, as here.
        shown.contentIntent.send();
        next(NotificationOpenedReceiver.class);
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Called by reflection as a static method; the array holds the same payload as the push.
        Method opened = OneSignal.class.getDeclaredMethod("runNotificationOpenedCallback", JSONArray.class);
        opened.setAccessible(true);
        opened.invoke(null, new JSONArray().put(new JSONObject().put("alert", "On the way").put("custom", "{\"i\":\"n1\"}")));
        // The handler opens NotificationMessageView, which must show the alert as its message.
        NotificationMessageView message = next(NotificationMessageView.class);
        assertEquals("On the way", text(message, R.id.message_txt));
        // Back goes to Splash through NotificationBackClickListener.
        message.findViewById(R.id.back_img).performClick();
        next(Splash.class);
    }

    @Test
    public void signInLoaderFinishesHubWithItsResult() {
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        // The assertions expect this value to reach setResult once the loader completes.
        hub.resultCode = Activity.RESULT_OK;
        LoaderManager.getInstance(hub).initLoader(0, null, new zbw(hub, null));
        // Idling delivers the loader's result, which finishes the hub.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
    }

    @Test
    public void pictureIsScaledAndUploaded() throws Exception {
        // Granted beforehand; the test then expects Take Photo to start the camera directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Logs in the technician and stores the session; the hash is kept to read the profile
        // back.
        String hash = session(2, http(TECH, null));
        Robolectric.buildActivity(HomeTechnician.class).setup().get().findViewById(R.id.sidebar_profile_picture).performClick();
        ProfilePictureChange screen = next(ProfilePictureChange.class);
        // Opens the picker dialog through AvatarClickListener.
        screen.avatarView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Take Photo
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Code 100 passes from AvatarClickListener through the picker dialog to the camera
        // request.
        assertEquals(100, camera.requestCode);
        // The camera returns its picture as the data extra, here 1600 by 1200 pixels.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photo); // the camera's answer
        // The screen scales 1600x1200 to 800x600, keeping the 4:3 ratio.
        assertEquals(800, screen.scaledBitmap.getWidth());
        assertEquals(600, screen.scaledBitmap.getHeight());
        // The preview shows the very bitmap that save uploads.
        assertSame(screen.scaledBitmap, ((BitmapDrawable) screen.avatarView.getDrawable()).getBitmap());

        screen.findViewById(R.id.save_pic).performClick();
        // The dialog shows at once, before the request goes out.
        assertTrue(screen.progressDialog.isShowing());
        // Polls until the server's message arrives as a toast; the listener dismisses the dialog
        // before toasting.
        Backend.await(() -> "Picture updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
        // Reads the profile back from the server; the stored avatar address now contains /files/,
        // showing the upload was kept.
        JSONObject data = http("technician/technician_data.php?mobile=5550000001&hash=" + hash, null);
        assertTrue(data.getJSONArray("datas").getJSONObject(0).getString("avatar").contains("/files/"));
    }

    @Test
    public void pictureScreenNeedsSessionAndPicture() throws Exception {
        // With no session the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ProfilePictureChange.class).setup().get().isFinishing());
        session(2, http(TECH, null));
        ProfilePictureChange screen = Robolectric.buildActivity(ProfilePictureChange.class).setup().get();
        screen.findViewById(R.id.save_pic).performClick();
        // No picture was picked, so only the toast shows and neither request nor dialog follows.
        assertEquals("Select Image!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());
    }
}
