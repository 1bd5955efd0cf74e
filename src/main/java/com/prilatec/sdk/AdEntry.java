/*
 * Value holder for ad requests and serving entries. A zone-only instance carries the request's
 * zone, country and version. The JSON constructor fills the network, codes, size and direct-ad
 * text from one serving entry, keeping each default for a missing key. Country and version never
 * come from the entry's JSON and are copied in through the setters.
 */
package com.prilatec.sdk;

import org.json.JSONObject;

/**
 * A zone's request info, or one entry of its serving list. An entry names a network key of
 * Adapter.adaptedMap, or DIRECT for the ad server's own ad (title, body, click url).
 */
public class AdEntry {
    public static final String DIRECT = "direct";

    /**
     * Country and version start empty and change only through the setters.
     */
    private String zoneid, country = "", obhversion = "";
    private String network = "", adcode = "", pubid = "", bSize = "320x50", width = "320", height = "50";
    private String title = "", body = "", clickUrl = "", ssid = "";

    public AdEntry(String zoneid) {
        this.zoneid = zoneid;
    }

    public AdEntry(String zoneid, JSONObject o) {
        this(zoneid);
        network = o.optString("network", network);
        adcode = o.optString("adcode", adcode);
        pubid = o.optString("pubid", pubid);
        bSize = o.optString("size", bSize);
        // Example: "300x250" gives width 300 and height 250; a size that does not split into two
        // parts keeps bSize as given but width and height at 320 and 50.
        String[] wh = bSize.split("x");
        if (wh.length == 2) {
            width = wh[0];
            height = wh[1];
        }
        title = o.optString("title", title);
        body = o.optString("body", body);
        clickUrl = o.optString("click", clickUrl);
        ssid = o.optString("ssid", ssid);
    }

    public boolean isDirect() {
        return DIRECT.equals(network);
    }

    public String getZoneid() { return zoneid; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getObhversion() { return obhversion; }
    public void setObhversion(String obhversion) { this.obhversion = obhversion; }
    public String getNetwork() { return network; }
    public String getAdcode() { return adcode; }
    public String getPubid() { return pubid; }
    public String getbSize() { return bSize; }
    public String getWidth() { return width; }
    public String getHeight() { return height; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getClickUrl() { return clickUrl; }
    public String getSsid() { return ssid; }

    @Override
    public String toString() {
        // Short form for logs: zone/network/pubid.
        return zoneid + "/" + network + "/" + pubid;
    }
}
