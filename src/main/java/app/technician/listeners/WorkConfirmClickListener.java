package app.technician.listeners;

import android.view.View;

import app.rallevia.com.activity.technician.WorkView;

import app.ui.util.AppUtils;

public final class WorkConfirmClickListener implements View.OnClickListener {

    public final WorkView activity;

    public WorkConfirmClickListener(WorkView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Stores the activity's request code in cameraHelper, then passes that same value to
        // AppUtils.openImagePicker.
        AppUtils.openImagePicker(activity, activity.cameraHelper.requestCode = activity.requestCode);
    }
}
