package app.listeners;

import android.view.View;

import app.rallevia.com.activity.ProfilePictureChange;
import app.ui.util.AppUtils;

public final class AvatarClickListener implements View.OnClickListener {
    public final ProfilePictureChange profilePictureChange;

    public AvatarClickListener(ProfilePictureChange profilePictureChange) {
        this.profilePictureChange = profilePictureChange;
    }

    @Override
    public final void onClick(View view) {
        // onBitmapLoaded takes only code 100, so the helper and the picker both use it.
        profilePictureChange.imageHelper.requestCode = 100;
        AppUtils.openImagePicker(profilePictureChange, 100);
    }
}
