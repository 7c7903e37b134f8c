// A plain stand-in for a Google sign-in internal class that zbw's constructor names (and ignores):
// sign-in is a Google Play service that is not rebuilt here.
package com.google.android.gms.auth.api.signin.internal;

public final class zbv {
}
