/*
 * Swipe-to-refresh callback that calls HomeTechnician.loadDashboard on each pull. It does not call
 * setRefreshing(false) itself, so the spinner keeps showing until other code stops it.
 */
package app.technician.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rallevia.com.activity.technician.HomeTechnician;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener: a pull reloads the HomeTechnician dashboard.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HomeTechnician homeTechnician;

    public RefreshListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onRefresh() {
        homeTechnician.loadDashboard();
    }
}
