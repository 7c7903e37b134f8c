/*
 * Periodic task for the work screen. Each run reloads the work details and redraws the technician
 * marker once a destination is known. It then reposts whatever WorkView.refreshRunnable holds on
 * refreshHandler, so the loop continues until that callback is removed.
 */
package app.technician.listeners;

import android.util.Log;

import app.rallevia.com.activity.technician.WorkView;

/**
 * Reloads the work details and schedules the next run five seconds later.
 */
public final class WorkRefreshTask implements Runnable {
    public final WorkView workView;

    public WorkRefreshTask(WorkView workView) {
        this.workView = workView;
    }

    @Override
    public final void run() {
        Log.d("8080", "run: 0000");
        workView.loadWorkDetails();
        if (workView.destination != null) {
            workView.showTechnicianMarker();
        }
        workView.refreshHandler.postDelayed(workView.refreshRunnable, 5000L);
        // This flag is set after the first run and stays true on every later run.
        workView.mapWasShown = true;
    }
}
