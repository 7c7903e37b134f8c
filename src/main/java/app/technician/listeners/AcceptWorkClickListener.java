/*
 * Click handler for a work's accept dialog. It switches WorkView's upload controller to loading
 * and posts the session mobile, hash and order id to the accept endpoint through RequestSender. It
 * then closes the dialog. AcceptWorkResponseListener later restores the content and reloads the
 * work.
 */
package app.technician.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.rallevia.com.activity.technician.WorkView;

import app.ui.helper.RequestSender;
import app.network.SessionManager;

import java.util.HashMap;

/**
 * Sends the accept request for the current work and closes the dialog.
 */
public final class AcceptWorkClickListener implements View.OnClickListener {
    public final WorkView workView;
    public final AlertDialog dialog;

    public AcceptWorkClickListener(WorkView workView, AlertDialog dialog) {
        this.workView = workView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int orderId = workView.orderId;
        workView.uploadController.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", SessionManager.getInstance(workView).getMobile());
        params.put("hash", SessionManager.getInstance(workView).getHash());
        // The order id is read from WorkView at click time and sent as the rid parameter in string
        // form.
        params.put("rid", String.valueOf(orderId));
        new RequestSender(workView, "https://service.example/app/v1/technician/accept_work.php",
                new AcceptWorkResponseListener(workView), params, true);
        // The request is already queued at this point, so a finishing activity still sends it;
        // only the dialog cancel is skipped.
        if (!workView.isFinishing()) {
            dialog.cancel();
        }
    }
}
