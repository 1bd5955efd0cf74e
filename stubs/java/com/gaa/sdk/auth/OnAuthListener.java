/* Stand-in for the ONE store sign-in SDK (com.gaa.sdk.auth): see GaaSignInClient. */
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
