/*
 * Handles the user_login reply sent after OTP verification for a type-2 user.
 */
package app.user.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.user.UserLogin;

import app.callbacks.JsonCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponseListener implements JsonCallback {

    public final UserLogin userLogin;

    public UserLoginResponseListener(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Success passes the server's mobile, hash and login flag to UserLogin.loginSuccess;
            // if any key is missing the JSONException is only printed.
            if (!response.getBoolean("error")) {
                UserLogin.loginSuccess(userLogin,
                        response.getString("mobile"),
                        response.getString("hash"),
                        response.getBoolean("login")
                );
            } else {
                // Refused: progress is hidden so Continue can send a new code.
                userLogin.loginButtonController.showContent();
                Toast.makeText(userLogin.context, response.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParseError(JSONException error) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Loading ends before the toast, so the user can try again after a network failure; the
        // error's string form is added to the message.
        userLogin.loginButtonController.showContent();
        Toast.makeText(userLogin.context, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
