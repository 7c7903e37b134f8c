package app.technician.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rallevia.com.activity.technician.HomeTechnician;

/**
 * Implements SwipeRefreshLayout.h holding only the HomeTechnician it was built with.
 */
public final class RefreshListener implements SwipeRefreshLayout.h {
    public final HomeTechnician homeTechnician;

    public RefreshListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }
}
