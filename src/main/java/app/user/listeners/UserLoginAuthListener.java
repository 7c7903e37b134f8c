/*
 * Reads the user_auth reply for the phone entered on UserLogin and picks the next step of the
 * login flow.
 */
package app.user.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.rallevia.com.activity.user.UserLogin;

import app.callbacks.JsonCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginAuthListener implements JsonCallback {

    public final String phone;
    public final UserLogin userLogin;

    public UserLoginAuthListener(UserLogin userLogin, String phone) {
        this.userLogin = userLogin;
        this.phone = phone;
    }

    @Override
    public void onParseError(JSONException error) {

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // True sets type 2 and opens OTP in mode 1, and type 2 later sends the code to
            // user_login. False sets type 3 and shows the form, whose full name signup needs.
            if (response.getBoolean("error")) {
                userLogin.loginType = 2;
                userLogin.formLayout.setVisibility(View.GONE);
                userLogin.openOtpVerify(phone, 1);
            } else {
                userLogin.loginType = 3;
                userLogin.formLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("VolleyError", e.getMessage());
        }
        // Runs after either branch and after a parse failure, so the button's loading state ends
        // once any reply arrives.
        userLogin.loginButtonController.showContent();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        userLogin.loginButtonController.showContent();
        Toast.makeText(userLogin.context, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
