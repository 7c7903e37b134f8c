// A plain stand-in for Google sign-in's loader that zbw creates: sign-in is a Google Play service
// that is not rebuilt here. A Loader that produces no data, and delivers that (null) once started.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

public final class zbc extends Loader<Void> {

    public zbc(Context context, Set<GoogleApiClient> clients) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        deliverResult(null);
    }
}
