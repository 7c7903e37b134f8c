package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

public final class HideViewTask implements Runnable {
    public final WorkView workView;

    public HideViewTask(WorkView workView) {
        this.workView = workView;
    }

    @Override
    public final void run() {
        // INVISIBLE keeps the loading view's layout space, unlike GONE.
        workView.loadingView.setVisibility(View.INVISIBLE);
    }
}
