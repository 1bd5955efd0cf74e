/*
 * Stand-in for the ONE store sign-in SDK's GaaSignInClient (com.gaa.sdk.auth): the sign-in flow
 * signs the user in to the store at once and answers on the main thread.
 */
package com.gaa.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GaaSignInClient {
    public static GaaSignInClient getClient(Context context) { return new GaaSignInClient(); }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(new SignInResult(0, "signed in")));
    }
}
