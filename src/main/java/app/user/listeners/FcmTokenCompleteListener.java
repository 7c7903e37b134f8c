package app.user.listeners;

import android.util.Log;

import app.rallevia.com.activity.user.ContainerMainUser;

import app.ui.util.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the result of fetching the FCM registration token.
 */
public final class FcmTokenCompleteListener implements OnCompleteListener<String> {
    public final ContainerMainUser containerMainUser;

    public FcmTokenCompleteListener(ContainerMainUser activity) {
        this.containerMainUser = activity;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // A failed fetch is only logged, so AppUtils.updateFcmToken gets a token only from a successful task.
        if (!task.isSuccessful()) {
            Log.w("MyFirebaseMsgService", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();

        Log.d("MyFirebaseMsgService", token);
        AppUtils.updateFcmToken(containerMainUser, token);
    }
}
