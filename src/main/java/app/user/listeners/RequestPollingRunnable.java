/*
 * Runs one polling cycle for RequestView: it reloads the request status, redraws the technician
 * marker once a location is known, then posts refreshTask on refreshHandler after 10000 ms (10 s)
 * and sets refreshScheduled.
 */
package app.user.listeners;

import android.util.Log;

import app.rallevia.com.activity.user.RequestView;

public final class RequestPollingRunnable implements Runnable {
    public final RequestView requestView;

    public RequestPollingRunnable(RequestView activity) {
        this.requestView = activity;
    }

    @Override
    public final void run() {
        Log.d("8080", "run: 0000");
        requestView.loadRequestStatus();
        if (requestView.technicianLocation != null) {
            requestView.showTechnicianMarker();
        }
        requestView.refreshHandler.postDelayed(requestView.refreshTask, 10000L);
        requestView.refreshScheduled = true;
    }
}
