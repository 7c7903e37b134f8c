/*
 * Notification extender that tints any builder with the app's accent color.
 */
package app.network;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.rallevia.com.R;

public final class AppContextProvider implements NotificationCompat.Extender {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        // The color is looked up on each call, and setColor returns the same builder, so callers
        // can keep chaining.
        return builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }
}
