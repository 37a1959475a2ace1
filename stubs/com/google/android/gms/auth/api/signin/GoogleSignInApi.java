// Stand-in for the sign-in API: the screen accepted when it returned data, cancelled when not.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return new GoogleSignInResult(null);
        GoogleSignIn.account = new GoogleSignInAccount();
        return new GoogleSignInResult(GoogleSignIn.account);
    }
}
