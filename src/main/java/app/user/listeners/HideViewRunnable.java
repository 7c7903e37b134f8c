/*
 * Hides RequestView's loading indicator. INVISIBLE keeps the indicator's layout space, so the
 * views around it do not shift.
 */
package app.user.listeners;

import android.view.View;

import app.rallevia.com.activity.user.RequestView;

public final class HideViewRunnable implements Runnable {
    public final RequestView requestView;

    public HideViewRunnable(RequestView activity) {
        this.requestView = activity;
    }

    @Override
    public final void run() {
        requestView.loadingIndicator.setVisibility(View.INVISIBLE);
    }
}
