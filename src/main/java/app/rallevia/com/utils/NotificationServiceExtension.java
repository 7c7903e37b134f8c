/*
 * Runs on each remote notification before OneSignal shows it: it makes a mutable copy, gives the
 * copy an AppContextProvider extender built from the received context, and completes the event
 * with that copy so it is displayed with the extender applied.
 */
package app.rallevia.com.utils;

import android.content.Context;

import app.network.AppContextProvider;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();

        OSMutableNotification mutableNotification = notification.mutableCopy();

        mutableNotification.setExtender(new AppContextProvider(context));

        notificationReceivedEvent.complete(mutableNotification);
    }
}
