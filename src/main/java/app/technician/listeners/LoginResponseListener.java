/*
 * Handles the reply to a technician login request. A successful reply saves the session and
 * replaces the whole task with the home screen, while an error reply shows the server message in a
 * SweetAlert dialog. Parse and transport failures both toast. The login loader returns to content
 * afterwards, except on transport error, where it shows the error message instead.
 */
package app.technician.listeners;

import android.content.Intent;
import android.widget.Toast;

import app.rallevia.com.activity.technician.HomeTechnician;
import app.rallevia.com.activity.technician.LoginTechnician;

import app.network.SessionManager;

import app.callbacks.JsonCallback;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements JsonCallback {

    public final LoginTechnician loginTechnician;

    public LoginResponseListener(LoginTechnician loginTechnician) {
        this.loginTechnician = loginTechnician;
    }

    @Override
    public void onParseError(JSONException e) {
        loginTechnician.loginLoader.showContent();
        Toast.makeText(loginTechnician, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (!jsonObject.getBoolean("error")) {
                String mobile = jsonObject.getString("mobile");
                String hash = jsonObject.getString("hash");
                boolean login = jsonObject.getBoolean("login");
                // If mobile, hash or login is missing, the JSONException is thrown before this
                // call, so no partial session is written and the user stays on the login screen.
                SessionManager.getInstance(loginTechnician.getApplicationContext()).createLoginSession(mobile, hash, login, 2);
                loginTechnician.startActivity(new Intent(loginTechnician, HomeTechnician.class));
                // finishAffinity closes the login screen and the activities below it in the task,
                // so back does not return to them.
                loginTechnician.finishAffinity();
            } else {
                new SweetAlertDialog(loginTechnician, SweetAlertDialog.ERROR_TYPE).setTitleText(" ")
                        .setContentText(jsonObject.getString("message")).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loginTechnician.loginLoader.showContent();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loader keeps showing this message instead of the form until other code changes it.
        loginTechnician.loginLoader.showMessage(error.getMessage());
        Toast.makeText(loginTechnician, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
    }
}
