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
        RequestView activity = this.requestView;
        Log.d("8080", "run: 0000");
        activity.loadRequestStatus();
        // The marker is drawn only once a technician location is known.
        if (activity.technicianLocation != null) {
            activity.showTechnicianMarker();
        }
        // Reschedules itself every 10000 ms (10 s). refreshScheduled records that a run is
        // pending.
        activity.refreshHandler.postDelayed(activity.refreshTask, 10000L);
        activity.refreshScheduled = true;
    }
}
