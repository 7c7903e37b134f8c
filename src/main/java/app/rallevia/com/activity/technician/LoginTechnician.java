/*
 * Shows the technician login form. A press on login checks the mobile number, then the password.
 * Only when both are non-empty does it switch the button area to the loader and post the trimmed
 * values through RequestSender, whose reply goes to LoginResponseListener with this activity. The
 * register button hands off to RegisterClickListener.
 */
package app.rallevia.com.activity.technician;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.rallevia.com.R;
import app.technician.listeners.LoginResponseListener;
import app.technician.listeners.RegisterClickListener;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.RequestSender;
import app.technician.dialog.ContentSwitcher;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

public class LoginTechnician extends AppCompatActivity implements View.OnClickListener {

    public static final int INITIAL_STATE = 0;

    public EditText mobileNumberInput, passwordInput;
    public Button loginButton;
    public ContentSwitcher loginLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_technician);

        findViewById(R.id.back_button).setOnClickListener(new ActivityFinishClickListener(this));

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Technician Login");

        mobileNumberInput = findViewById(R.id.login_mobile_input);
        passwordInput = findViewById(R.id.login_password_input);

        AVLoadingIndicatorView loader = findViewById(R.id.login_loader);
        TextView messageText = findViewById(R.id.errorText);

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        // ContentSwitcher receives the button, the loading indicator and the error text view.
        // showLoading is called on it right before the request.
        loginLoader = new ContentSwitcher(loginButton, loader, messageText);

        findViewById(R.id.register_button).setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    public void onClick(View view) {

        if (view == loginButton) {
            boolean inputValid = true;

            final String strMobile_number, strPassword;

            // The password is checked only if the mobile number passes, so an empty mobile skips
            // the password check for that press.
            if (mobileNumberInput.getText().toString().trim().isEmpty()) {
                mobileNumberInput.setError("Mobile Number is Empty!");
                inputValid = false;
            } else {
                mobileNumberInput.setError(null);
            }

            if (inputValid) {
                if (passwordInput.getText().toString().trim().isEmpty()) {
                    passwordInput.setError("Password is Empty!");
                    inputValid = false;
                } else {
                    passwordInput.setError(null);
                }
            }

            if (inputValid) {
                // The values are trimmed again here, so spaces at either end of the password are
                // dropped before sending.
                strMobile_number = mobileNumberInput.getText().toString().trim();
                strPassword = passwordInput.getText().toString().trim();

                // Called only after both checks pass, so a failed check never brings up the
                // loader.
                loginLoader.showLoading();

                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", strMobile_number);
                params.put("password", strPassword);

                new RequestSender(
                        this,
                        "https://api.service.example/app/v1/technician/technician_login.php",
                        new LoginResponseListener(this),
                        params,
                        true
                );

            }
        }
    }
}
