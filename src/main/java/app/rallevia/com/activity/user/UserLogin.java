/*
 * Login screen for an existing user: it collects a phone number, hands the button click to
 * UserLoginClickListener, and checks the phone through the OTPVerify screen. openOtpVerify starts
 * that screen through a launcher registered in onCreate, and the result goes to
 * UserLoginResultListener. loginSuccess then records the session from the returned hash and mobile
 * and replaces the task with ContainerMainUser.
 */
package app.rallevia.com.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rallevia.com.R;
import app.rallevia.com.activity.OTPVerify;

import app.network.SessionManager;
import app.technician.dialog.ContentSwitcher;
import app.ui.helper.ActivityFinishClickListener;
import app.user.listeners.UserLoginClickListener;
import app.user.listeners.UserLoginResultListener;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

public class UserLogin extends AppCompatActivity {

    /**
     * Login screen for existing users; on success stores the session and
     * navigates to the main screen.
     */

    // UI Elements
    public EditText phoneField;
    public EditText nameField;
    public LinearLayout formLayout;
    public ContentSwitcher loginButtonController;

    // Internal variables
    public String fullName;
    public int loginType;
    public final Context context = this;

    /**
     * Registered in onCreate, because AndroidX requires result launchers to be registered before
     * the activity starts; openOtpVerify fails if it is used before this is set.
     */
    public ActivityResultLauncher<Intent> otpLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // setup the toolbar
        findViewById(R.id.toolbar_back_button).setOnClickListener(new ActivityFinishClickListener(this));
        // get views from layout
        ((TextView) findViewById(R.id.toolbar_title)).setText("User Login");
        phoneField = findViewById(R.id.login_field_phone);
        nameField = findViewById(R.id.login_field_password);
        formLayout = findViewById(R.id.login_containerForm);
        Button loginButton = findViewById(R.id.login_button_login);
        AVLoadingIndicatorView progressBar = findViewById(R.id.progress_bar);
        loginButtonController = new ContentSwitcher(loginButton, progressBar);
        loginType = 1;
        loginButton.setOnClickListener(new UserLoginClickListener(this));
        // register for activity result
        otpLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new UserLoginResultListener(this));
    }

    /**
     * Puts the phone under PHONE and the type under TYPE; the null argument means no launch
     * options. The result of the OTP screen goes to the listener registered in onCreate.
     */
    public final void openOtpVerify(String mobile, int type) {
        otpLauncher.launch(new Intent(context, OTPVerify.class)
                .putExtra("PHONE", mobile)
                .putExtra("TYPE", type), null);
    }

    /**
     * A static helper that takes the activity explicitly and stores the session with 1 as its last
     * argument. finishAffinity then closes this activity and those below it in the task, so
     * pressing back from ContainerMainUser does not return to login.
     */
    public static void loginSuccess(UserLogin activity, String hash, String mobile, boolean flag) {
        SessionManager.getInstance(activity.getApplicationContext()).createLoginSession(hash, mobile, flag, 1);
        activity.startActivity(new Intent(activity, ContainerMainUser.class));
        activity.finishAffinity();
    }
}
