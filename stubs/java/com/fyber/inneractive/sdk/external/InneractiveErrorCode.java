/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { NO_FILL, SDK_NOT_INITIALIZED }
