package app.dashboard.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.rallevia.com.activity.About;

public final class AboutListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public AboutListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;

        // Throws NullPointerException if the fragment is null, before starting About.
        fragment.getClass();

        // Opens About on top of the current activity.
        fragment.startActivity(new Intent(fragment.getActivity(), About.class));
    }
}
