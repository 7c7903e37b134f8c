/*
 * Completion callback for fetching the Firebase Cloud Messaging registration token. On failure it
 * only logs a warning with the exception. On success it stores the token in
 * HomeTechnician.fcmToken before calling updateToken, so that call can read the new value.
 */
package app.technician.listeners;

import android.util.Log;

import app.rallevia.com.activity.technician.HomeTechnician;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FcmTokenListener implements OnCompleteListener<String> {
    public final HomeTechnician homeTechnician;

    public FcmTokenListener(HomeTechnician homeTechnician) {
        this.homeTechnician = homeTechnician;
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("MyFirebaseMsgService", "Fetching FCM registration token failed", task.getException());
        } else {
            homeTechnician.fcmToken = task.getResult();
            Log.d("MyFirebaseMsgService", "FCM registration token received");
            homeTechnician.updateToken();
        }
    }
}
