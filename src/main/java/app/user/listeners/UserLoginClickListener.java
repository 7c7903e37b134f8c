/*
 * Handles the Continue click on UserLogin. After the phone check, types 1 and 2 send a GET with
 * the number in the query, queued on VolleyManager's shared queue, and UserLoginAuthListener then
 * picks the next type. Type 3 only checks the name and opens OTP verification in mode 2.
 */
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
        boolean isPass;
        String phone = userLogin.phoneField.getText().toString();
        if (phone.isEmpty()) {
            userLogin.phoneField.setError("Phone No is empty!");
            isPass = false;
        } else if (phone.length() < 10) {
            userLogin.phoneField.setError("Invalid phone number!");
            isPass = false;
        } else {
            userLogin.phoneField.setError(null);
            isPass = true;
        }

        if (isPass) {
            if (userLogin.loginType == 1 || userLogin.loginType == 2) {

                // Loading starts before the request, and UserLoginAuthListener ends it both on a
                // reply and on a network error.
                userLogin.loginButtonController.showLoading();

                String url = "https://backend.example/app/v1/user/user_auth.php?mobile=" + phone;
                Context context = userLogin.context;
                JsonCallback listener = new UserLoginAuthListener(userLogin, phone);
                // One callback object takes both paths: a success goes through FcmUpdateListener,
                // and a Volley error goes to onErrorResponse.
                StringRequest request = new StringRequest(
                        Request.Method.GET,
                        url,
                        new FcmUpdateListener(listener),
                        listener::onErrorResponse
                );
                VolleyManager.getInstance(context).addToRequestQueue(request);
            } else if (userLogin.loginType == 3) {
                boolean nameEntered;
                // The name is kept in fullName, which UserLoginResultListener sends as
                // "full_name".
                if ((userLogin.fullName = userLogin.nameField.getText().toString()).isEmpty()) {
                    userLogin.nameField.setError("Full Name is empty!");
                    nameEntered = false;
                } else {
                    userLogin.nameField.setError(null);
                    nameEntered = true;
                }
                if (nameEntered) {
                    userLogin.openOtpVerify(phone, 2);
                }
            }

        }
    }
}
