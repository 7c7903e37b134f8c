/*
 * Handles a failed Volley upload for WorkView by showing the error message as a short toast and
 * closing the upload dialog, so the screen stops showing progress.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.WorkView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class WorkErrorListener implements Response.ErrorListener {
    public final WorkView workView;

    public WorkErrorListener(WorkView activity) {
        this.workView = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(workView.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        workView.uploadDialog.dismiss();
    }
}
