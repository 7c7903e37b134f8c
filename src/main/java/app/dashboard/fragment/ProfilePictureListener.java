/*
 * Click handler that opens the profile picture change screen, starting it from the profile
 * fragment with the host activity as context.
 */
package app.dashboard.fragment;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.ProfilePictureChange;

public final class ProfilePictureListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public ProfilePictureListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), ProfilePictureChange.class));
    }
}
