// Stand-in for the sign-in client: silent sign-in succeeds only with a kept account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.account;
        return account != null ? Task.success(account) : Task.<GoogleSignInAccount>failure();
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Task.success(null);
    }

    /**
     * This is a bare action intent, unlike the real client's, which names its sign-in activity.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
