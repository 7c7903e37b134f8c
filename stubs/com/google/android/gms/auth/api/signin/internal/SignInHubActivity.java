// A plain stand-in for Google sign-in's SignInHubActivity: sign-in is a Google Play service that is
// not rebuilt here (play-services-auth is left out). It only holds the result that zbw hands back.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class SignInHubActivity extends FragmentActivity {
    public int resultCode;
    public Intent resultData;

    public static int zba(SignInHubActivity activity) {
        return activity.resultCode;
    }

    public static Intent zbb(SignInHubActivity activity) {
        return activity.resultData;
    }
}
