package app.dashboard.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.rallevia.com.activity.ProfilePictureChange;

public final class ProfilePictureListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public ProfilePictureListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;

        // Throws NullPointerException if the fragment is null, before any activity starts.
        fragment.getClass();

        // getActivity() returns null once the fragment is detached.
        fragment.startActivity(new Intent(fragment.getActivity(), ProfilePictureChange.class));
    }
}
