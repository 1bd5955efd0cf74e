package com.prilatec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an ad error code with a fixed message table; codes outside the table read as "Unknown
 * error".
 */
public class BMAdError {
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(100, "SDK is not initialized. Call initializeSdk first.");
        MESSAGES.put(102, "Ad network adapter could not be started.");
        MESSAGES.put(111, "No ad to show: every entry of the serving list failed.");
        MESSAGES.put(113, "Serving data could not be read.");
        MESSAGES.put(120, "Ad network did not answer in time.");
        MESSAGES.put(140, "Ad could not be shown.");
        MESSAGES.put(300, "Ad is already loaded or loading.");
        MESSAGES.put(301, "Ad network reported an error.");
    }

    private final int code;

    public BMAdError(int code) {
        this.code = code;
    }

    public int getErrorcode() {
        return code;
    }

    public String getMsg() {
        String msg = MESSAGES.get(code);
        return msg != null ? msg : "Unknown error";
    }

    public BMAdError printMsg() {
        // Logs with a null tag and no detail.
        return printMsg(null, null);
    }

    /**
     * Returns this, so an error can be created, logged and passed on in one expression. Example:
     * new BMAdError(120).printMsg("T", "x") logs "BMAdError 120 : Ad network did not answer in
     * time. (x)".
     */
    public BMAdError printMsg(String tag, String detail) {
        LogUtil.write_Log(tag, "BMAdError " + code + " : " + getMsg() + (detail != null ? " (" + detail + ")" : ""));
        return this;
    }

    @Override
    public String toString() {
        return code + " : " + getMsg();
    }
}
