/*
 * Callback receiving a network, an event type and an ssid; DeviceInfo holds one statically.
 */
package com.prilatec.sdk.userinfo;

public interface LogListener {
    void onRead(String network, String type, String ssid);
}
