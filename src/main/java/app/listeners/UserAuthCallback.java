package app.listeners;

import android.widget.Toast;

import app.callbacks.JsonCallback;
import app.rallevia.com.activity.OTPVerify;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the login code resend. "error" true means the number is registered and the code was
 * sent again (as in UserLoginAuthListener), so the resend timer starts; otherwise the message shows.
 */
public class UserAuthCallback implements JsonCallback {

    public final OTPVerify otpVerify;

    public UserAuthCallback(OTPVerify otpVerify) {
        this.otpVerify = otpVerify;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getBoolean("error")) {
                otpVerify.resendTimer.start();
                otpVerify.resendBlocked = true;
            } else {
                Toast.makeText(otpVerify, response.getString("message"), Toast.LENGTH_SHORT).show();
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
        Toast.makeText(otpVerify, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
