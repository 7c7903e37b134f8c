/*
 * Handles back on the notification message screen: it opens Splash, which chooses the next screen
 * from the session, and closes the message screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.Splash;
import app.rallevia.com.activity.NotificationMessageView;

public final class NotificationBackClickListener implements View.OnClickListener {
    public final NotificationMessageView notificationMessageView;

    public NotificationBackClickListener(NotificationMessageView notificationMessageView) {
        this.notificationMessageView = notificationMessageView;
    }

    @Override
    public final void onClick(View view) {
        // Opened from a notification, so back opens the app through Splash.
        notificationMessageView.startActivity(new Intent(notificationMessageView, Splash.class));
        // Only this screen is finished; anything under it in the task stays.
        notificationMessageView.finish();
    }
}
