/*
 * Handles the server reply to technician account registration. Each callback dismisses the
 * activity's progress dialog. A parse failure or transport error shows a toast, while a parsed
 * reply shows a SweetAlert dialog with the server's message. On success, confirming the dialog
 * finishes the registration activity through FinishActivityListener.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.AccountRegisterTechnician;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.JsonCallback;

public class AccountRegisterResponseListener implements JsonCallback {
    public final AccountRegisterTechnician accountRegisterTechnician;

    public AccountRegisterResponseListener(AccountRegisterTechnician accountRegisterTechnician) {
        this.accountRegisterTechnician = accountRegisterTechnician;
    }

    @Override
    public void onParseError(JSONException e) {
        accountRegisterTechnician.progressDialog.dismiss();
        Toast.makeText(accountRegisterTechnician, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // When error is false, a success dialog shows the message and its confirm finishes
            // registration; otherwise an error dialog shows the message.
            if (!jsonObject.getBoolean("error")) {
                new SweetAlertDialog(accountRegisterTechnician, SweetAlertDialog.SUCCESS_TYPE).setTitleText(" ")
                        .setContentText(jsonObject.getString("message"))
                        .setConfirmClickListener(new FinishActivityListener(accountRegisterTechnician)).show();
            } else {
                new SweetAlertDialog(accountRegisterTechnician, SweetAlertDialog.ERROR_TYPE).setTitleText(" ")
                        .setContentText(jsonObject.getString("message")).show();
            }
        } catch (JSONException e) {
            // A reply lacking "error" or "message" lands here. Only the stack trace is printed and
            // no dialog appears, but the progress dialog below is still dismissed.
            e.printStackTrace();
        }

        accountRegisterTechnician.progressDialog.dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        accountRegisterTechnician.progressDialog.dismiss();
        // The error's string form is appended right after the text with no separator, and the
        // progress dialog is already gone before the toast shows.
        Toast.makeText(accountRegisterTechnician, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();

    }
}
