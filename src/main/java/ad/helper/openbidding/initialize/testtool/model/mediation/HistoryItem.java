/*
 * Holds one history entry's three strings, formats them as a label in toString, and picks a text
 * color from a shared random source on each call.
 */
package ad.helper.openbidding.initialize.testtool.model.mediation;

import android.graphics.Color;

import java.util.Random;

/**
 * One SDK log line on the history board: network, log type and ssid, drawn in its own color.
 */
public class HistoryItem {
    private static final Random RANDOM = new Random();
    private String networkName, logType, ssid;

    public void setNetworkName(String networkName) { this.networkName = networkName; }
    public void setLogType(String logType) { this.logType = logType; }
    public void setSsid(String ssid) { this.ssid = ssid; }

    /** A dark random color, so the text stays readable on a white board. */
    public int getRandomColor() { return Color.rgb(RANDOM.nextInt(160), RANDOM.nextInt(160), RANDOM.nextInt(160)); }

    /**
     * With logType "L", networkName "N" and ssid "S" this gives "[L] N (S)"; a field that was
     * never set prints as null.
     */
    @Override public String toString() { return "[" + logType + "] " + networkName + " (" + ssid + ")"; }
}
