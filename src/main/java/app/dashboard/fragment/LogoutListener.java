/*
 * Ends the session, opens the Welcome screen, and finishes the dashboard activity together with
 * the activities below it that share its affinity, so pressing back does not return there.
 */
package app.dashboard.fragment;

import android.content.Intent;
import android.view.View;

import app.network.SessionManager;
import app.rallevia.com.activity.Welcome;

public final class LogoutListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public LogoutListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SessionManager.getInstance(fragment.getActivity()).logout();

        fragment.startActivity(new Intent(fragment.getActivity(), Welcome.class));
        fragment.getActivity().finishAffinity();
    }
}
