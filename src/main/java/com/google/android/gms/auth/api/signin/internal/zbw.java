package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import b.r.a.a_2;
import b.r.b.b_2;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Loader callbacks that hold a reference to the activity and finish it
 * with its result once the load is done.
 */
public final class zbw implements a_2.a_3<Void> {
    public final SignInHubActivity zba;


    /**
     * The second argument is ignored.
     */
    public zbw(SignInHubActivity activity,zbv unused) {
        this.zba = activity;
    }

    /**
     * Nothing to release, because the loader produces no data.
     */
    @Override
    public final void onLoaderReset(b_2<Void> loader) {
    }

    @Override
    public final void onLoadFinished(b_2<Void> loader, Void data) {
        // setResult must come before finish, or the result is not delivered to the caller.
        zba.setResult(SignInHubActivity.zba(zba), SignInHubActivity.zbb(zba));
        zba.finish();
    }

    @Override
    public final b_2<Void> onCreateLoader(int id, Bundle args) {
        return new zbc(zba, GoogleApiClient.getAllClients());
    }
}
