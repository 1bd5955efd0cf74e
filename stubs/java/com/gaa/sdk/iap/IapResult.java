/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public class IapResult {
    private final int responseCode;
    private final String message;

    private IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() { return responseCode; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return responseCode == 0; }
    public boolean isFailure() { return responseCode != 0; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private int responseCode;
        private String message = "";

        public Builder setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public IapResult build() { return new IapResult(responseCode, message); }
    }
}
