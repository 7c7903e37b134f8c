package app.network;

import android.content.Context;

import b.i.a.m;

/**
 * Stores the given context as it is, without switching to the application context.
 */
public final class AppContextProvider implements m {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }
}
