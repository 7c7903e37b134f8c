package app.user.listeners;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.rallevia.com.activity.user.UserLogin;

import app.ui.helper.RequestSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the result of the OTP verification screen. A code other than Activity.RESULT_OK is
 * ignored without a message.
 */
public final class UserLoginResultListener implements ActivityResultCallback<ActivityResult> {
    public final UserLogin userLogin;

    public UserLoginResultListener(UserLogin activity) {
        this.userLogin = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                if (data.getBooleanExtra("OTP_VERIFIED", false)) {
                    // Progress starts before the branch. The response listeners hide it again on a
                    // refusal or a network error.
                    userLogin.loginButtonController.showLoading();

                    String code = data.getStringExtra("OTP_CODE");
                    String mobile = data.getStringExtra("PHONE");

                    // Type 3 signs up with the full name held in fullName and the OTP. Type 2
                    // logs in with mobile and OTP. Any other type sends nothing.
                    if (userLogin.loginType == 3) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", mobile);
                        params.put("full_name", userLogin.fullName);
                        params.put("otp", code);

                        new RequestSender(userLogin, "https://backend.example/app/v1/user/user_signup.php", new UserSignupResponseListener(userLogin), params, true);
                    } else if (userLogin.loginType == 2) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", mobile);
                        params.put("otp", code);

                        new RequestSender(userLogin, "https://backend.example/app/v1/user/user_login.php", new UserLoginResponseListener(userLogin), params, true);
                    }

                } else {
                    Toast.makeText(userLogin.context, "Not Verified", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(userLogin.context, "Result NUll", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
