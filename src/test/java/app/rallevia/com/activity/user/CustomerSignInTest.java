/*
 * Drives the customer sign-up and log-in screens end to end under Robolectric. Welcome opens
 * UserLogin, and UserLogin contacts the Backend server and opens OTPVerify for a result. The code
 * recorded in Backend.server.sent is typed in, and the result goes back to UserLogin, which opens
 * ContainerMainUser and stores the session. The helpers share the login and started fields, so
 * userLogin must run before otpVerify, enter or assertHomeOpened. Server replies arrive
 * asynchronously, so each step waits with Backend.await rather than assuming the next screen is
 * already up.
 */
package app.rallevia.com.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.rallevia.com.Splash;
import app.rallevia.com.activity.OTPVerify;
import app.rallevia.com.activity.Welcome;

/**
 * Each test starts with a freshly started Backend and stops it afterwards, so numbers signed up in
 * one test are unknown in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSignInTest {
    /**
     * Ten digits; phoneAndNameChecks shows that nine digits are refused before any request is
     * made.
     */
    static final String PHONE = "5551234567";
    /**
     * Set by userLogin and read by otpVerify, enter and assertHomeOpened; a second userLogin call
     * in the same test retargets all of them to the new screen.
     */
    UserLogin login;
    /**
     * Kept so enter can hand OTPVerify's result back against the same intent UserLogin started it
     * with.
     */
    Intent started;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Welcome → UserLogin; the phone is typed and the button pressed. */
    private UserLogin userLogin(String phone) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.btn_user_login).performClick();
        // getNextStartedActivity consumes the intent Welcome started, so UserLogin is built
        // exactly as the button launched it.
        login = Robolectric.buildActivity(UserLogin.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        login.phoneField.setText(phone);
        login.findViewById(R.id.login_button_login).performClick();
        return login;
    }

    /** OTPVerify started with the intent UserLogin launched for its result. */
    private OTPVerify otpVerify() {
        // UserLogin starts OTPVerify only after the server answers; peek waits without consuming,
        // so the next line can still take the intent.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        started = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPVerify.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OTPVerify.class, started).setup().get();
    }

    /** A new number: the name form, a name, then OTPVerify. */
    private OTPVerify signUpOtp(String phone) {
        userLogin(phone);
        // An unknown number makes UserLogin reveal the name form once the server has answered; the
        // second click below then submits phone and name together.
        Backend.await(() -> login.formLayout.getVisibility() == View.VISIBLE);
        login.nameField.setText("Ann Lee");
        login.findViewById(R.id.login_button_login).performClick();
        return otpVerify();
    }

    /** The code the stand-in "sent" by SMS to the number. */
    private String sms(String phone) {
        // The code appears in the map, keyed by phone number, only once the request has reached
        // the server, so this waits instead of reading at once.
        Backend.await(() -> Backend.server.sent.containsKey(phone));
        return Backend.server.sent.get(phone);
    }

    /** Types the code into the OtpView; a finished OTPVerify hands its result back to UserLogin. */
    private void enter(OTPVerify otp, String code) {
        ((TextView) otp.findViewById(R.id.otp_view)).setText(code);
        // Robolectric does not route results between activities built separately, so the test
        // delivers the result itself. When OTPVerify has not finished, UserLogin receives nothing.
        if (otp.isFinishing()) {
            shadowOf(login).receiveResult(started, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        }
    }

    private void assertHomeOpened(String phone) {
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Consumes the started intent, so a later helper call waits for a new one rather than
        // seeing this one again.
        assertEquals(ContainerMainUser.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The session is read back through the application-wide SessionManager instance, which is
        // the state Splash consults in the first test.
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // 1 is the user type a finished customer sign-in leaves in the session; RequestFlowTest
        // creates its session with the same value.
        assertEquals(1, session.getUserType());
        assertEquals(phone, session.getMobile());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpThroughScreensThenNextStart() {
        OTPVerify otp = signUpOtp(PHONE);
        // The sign-up path leaves loginType 3 and authType 2, while logInThroughScreens expects 2
        // and 1 for a known number.
        assertEquals(3, login.loginType);
        assertEquals(2, otp.authType);
        assertEquals(PHONE, text(otp, R.id.number_txt));
        String code = sms(PHONE);
        enter(otp, code);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertTrue(shadowOf(otp).getResultIntent().getBooleanExtra("OTP_VERIFIED", false));
        assertEquals(code, shadowOf(otp).getResultIntent().getStringExtra("OTP_CODE"));
        assertHomeOpened(PHONE);

        // A new Splash sees the session stored by the sign-up and goes straight to
        // ContainerMainUser without the login screens.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(ContainerMainUser.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInThroughScreens() throws Exception {
        // Registering the number first makes it a known account, so UserLogin skips the name form
        // and goes straight to OTPVerify.
        Backend.signUp(PHONE, "Ann");
        userLogin(PHONE);
        // Checked right after the click, while the server request is still pending and before
        // otpVerify waits for the next screen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
        OTPVerify otp = otpVerify();
        assertEquals(2, login.loginType);
        assertEquals(1, otp.authType);
        assertEquals(PHONE, text(otp, R.id.number_txt));
        assertFalse(otp.resendButton.isEnabled());
        // The countdown starts at one minute; the pattern accepts 01:00 through 00:50, leaving
        // room for up to ten seconds of ticks before this check.
        assertTrue(otp.resendButton.getText().toString().matches("Resend in (01:00|00:5\\d)"));
        enter(otp, sms(PHONE));
        assertHomeOpened(PHONE);
    }

    @Test
    public void phoneAndNameChecks() {
        // An empty number gets a field error and no request.
        userLogin("");
        assertEquals("Phone No is empty!", String.valueOf(login.phoneField.getError()));
        login.phoneField.setText("555123456");
        login.findViewById(R.id.login_button_login).performClick();
        assertEquals("Invalid phone number!", String.valueOf(login.phoneField.getError()));
        // The progress bar stays hidden, showing the nine-digit number never reached the server.
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());

        login.phoneField.setText(PHONE);
        login.findViewById(R.id.login_button_login).performClick();
        Backend.await(() -> login.formLayout.getVisibility() == View.VISIBLE);
        // The name form is now visible but empty, so this click must stop at the name check and
        // open nothing.
        login.findViewById(R.id.login_button_login).performClick();
        assertEquals("Full Name is empty!", String.valueOf(login.nameField.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongSignUpCodeIsRefusedByServer() {
        OTPVerify otp = signUpOtp(PHONE);
        // Picks a six-digit code guaranteed to differ from the one sent: if 111111 was sent,
        // 222222 is typed instead.
        enter(otp, sms(PHONE).equals("111111") ? "222222" : "111111");
        Backend.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The Continue button is shown again, so the user can retry after the refusal.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button_login).getVisibility());
    }

    @Test
    public void refusedLoginCodeShowsMessage() throws Exception {
        Backend.signUp(PHONE, "Ann");
        userLogin(PHONE);
        OTPVerify otp = otpVerify();
        enter(otp, sms(PHONE).equals("111111") ? "222222" : "111111");
        Backend.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Continue is back and sends a new code for the same number; the right one signs in.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button_login).getVisibility());
        // Cleared so sms waits for the newly sent code instead of returning the refused round's
        // code at once.
        Backend.server.sent.clear();
        login.findViewById(R.id.login_button_login).performClick();
        enter(otpVerify(), sms(PHONE));
        assertHomeOpened(PHONE);
    }

    @Test
    public void resendAfterCountdownSendsAgain() throws Exception {
        Backend.signUp(PHONE, "Ann");
        userLogin(PHONE);
        OTPVerify otp = otpVerify();
        // Waits for the first code, so the countdown is already running before the clock is
        // advanced.
        sms(PHONE);
        // Advancing the main looper 61 seconds passes the one-minute countdown, which re-enables
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(otp.resendButton.isEnabled());
        assertEquals("Resend", otp.resendButton.getText().toString());
        Backend.server.sent.clear();
        otp.resendButton.performClick();
        String again = sms(PHONE);
        // The button is disabled again once a resend goes through, meaning the countdown has
        // restarted.
        Backend.await(() -> !otp.resendButton.isEnabled());
        enter(otp, again);
        assertHomeOpened(PHONE);

        // The same resend check on a new number through the sign-up path; userLogin reassigns
        // login, and the session ends up holding this second number.
        OTPVerify signUp = signUpOtp("5559876543");
        sms("5559876543");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Backend.server.sent.clear();
        signUp.resendButton.performClick();
        String code = sms("5559876543");
        Backend.await(() -> !signUp.resendButton.isEnabled());
        enter(signUp, code);
        assertHomeOpened("5559876543");
    }
}
