/* Stand-in for Unity's UnityPlayer: UnitySendMessage records and prints each message. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        sent.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
