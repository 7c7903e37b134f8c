/*
 * Click handler that opens the About screen from the profile fragment, using the fragment's host
 * activity as the intent's context.
 */
package app.dashboard.fragment;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.About;

public final class AboutListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public AboutListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), About.class));
    }
}
