package com.prilatec.sdk;

/**
 * Callback AdFrequency uses for status changes.
 */
public interface AdFrequencyEventListener {
    void onChanged(boolean value);
}
