/*
 * Sets up OneSignal push messaging when the process starts; tapping a notification opens
 * NotificationMessageView with the notification body as AUTH_MESSAGE, in a new task because it is
 * started from the Application context.
 */
package app.rallevia.com.app;

import android.app.Application;
import android.content.Intent;

import app.rallevia.com.activity.NotificationMessageView;

import com.onesignal.OneSignal;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		OneSignal.initWithContext(this);
		OneSignal.setAppId("YOUR_APP_ID");
		OneSignal.setNotificationOpenedHandler(result -> startActivity(new Intent(this, NotificationMessageView.class)
				.putExtra("AUTH_MESSAGE", result.getNotification().getBody()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
	}
}
