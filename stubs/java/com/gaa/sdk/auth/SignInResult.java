/* Stand-in for the ONE store sign-in SDK (com.gaa.sdk.auth): see GaaSignInClient. */
package com.gaa.sdk.auth;

public class SignInResult {
    private final int code;
    private final String message;

    SignInResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
