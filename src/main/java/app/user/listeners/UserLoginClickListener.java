package app.user.listeners;

import android.content.Context;
import android.view.View;

import app.rallevia.com.activity.user.UserLogin;

import app.callbacks.JsonCallback;

import app.network.VolleyManager;

import app.ui.helper.FcmUpdateListener;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

/**
 * Validates the phone field first. Type 1, or type 2 once a code was refused or left, asks the
 * server about the number again. Type 3 needs a full name before OTP verification opens.
 */
public final class UserLoginClickListener implements View.OnClickListener {

    public final UserLogin userLogin;

    public UserLoginClickListener(UserLogin activity) {
        this.userLogin = activity;
    }

    @Override
    public final void onClick(View v) {
        UserLogin viewContainer = this.userLogin;
        boolean isPass;
        String mobile = viewContainer.phoneField.getText().toString();

        String phone = viewContainer.phoneField.getText().toString();
        // Only the length is checked: 9 characters fail, 10 or more pass.
        if (phone.isEmpty()) {
            viewContainer.phoneField.setError("Phone No is empty!");
            isPass = false;
        } else if (phone.length() < 10) {
            viewContainer.phoneField.setError("Invalid phone number!");
            isPass = false;
        } else {
            viewContainer.phoneField.setError(null);
            isPass = true;
        }

        if (isPass) {
            if (viewContainer.loginType == 1 || viewContainer.loginType == 2) {

                viewContainer.loginButtonController.showLoading();

                String url = "https://backend.example/app/v1/user/user_auth.php?mobile=" + mobile;
                Context context = viewContainer.context;
                JsonCallback listener = new UserLoginAuthListener(viewContainer, mobile);
                // Success goes through FcmUpdateListener, while errors go straight to the auth
                // listener's onErrorResponse.
                StringRequest request = new StringRequest(
                        Request.Method.GET,
                        url,
                        new FcmUpdateListener(listener),
                        listener::onErrorResponse
                );
                VolleyManager.getInstance(context).addToRequestQueue(request);
            } else if (viewContainer.loginType == 3) {
                boolean error;
                // At this stage passwordField holds the full name. It is kept in phoneNumber,
                // which UserLoginResultListener sends as "full_name". Here "error" true means a
                // name was entered.
                if ((viewContainer.phoneNumber = viewContainer.passwordField.getText().toString()).isEmpty()) {
                    viewContainer.passwordField.setError("Full Name is empty!");
                    error = false;
                } else {
                    viewContainer.passwordField.setError(null);
                    error = true;
                }
                if (error) {
                    // Passes mode 2, whereas UserLoginAuthListener opens verification with 1.
                    viewContainer.openOtpVerify(mobile, 2);
                }
            }

        }
    }
}
