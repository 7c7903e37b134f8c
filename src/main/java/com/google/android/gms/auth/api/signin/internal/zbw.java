package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Loader callbacks that hold a reference to the activity and finish it
 * with its result once the load is done.
 */
public final class zbw implements LoaderManager.LoaderCallbacks<Void> {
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
    public final void onLoaderReset(Loader<Void> loader) {
    }

    @Override
    public final void onLoadFinished(Loader<Void> loader, Void data) {
        // setResult must come before finish, or the result is not delivered to the caller.
        zba.setResult(SignInHubActivity.zba(zba), SignInHubActivity.zbb(zba));
        zba.finish();
    }

    @Override
    public final Loader<Void> onCreateLoader(int id, Bundle args) {
        return new zbc(zba, GoogleApiClient.getAllClients());
    }
}
