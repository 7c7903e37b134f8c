package app.rallevia.com.utils;

import android.content.Context;

import app.network.AppContextProvider;

import d.e.k1;
import d.e.l1;
import d.e.r1;
import d.e.s2;

public class NotificationServiceExtension implements s2.q {
    @Override
    public void remoteNotificationReceived(Context context, r1 notificationReceivedEvent) {
        // The event's notification is wrapped, given an AppContextProvider for this context, and
        // returned through the event.
        l1 notification = notificationReceivedEvent.d_4;

        k1 mutableNotification = new k1(notification);

        mutableNotification.a = new AppContextProvider(context);

        notificationReceivedEvent.a(mutableNotification);
    }
}
