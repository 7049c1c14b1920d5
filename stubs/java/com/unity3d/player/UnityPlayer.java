// Stand-in for Unity's UnityPlayer (Unity's classes.jar, not served by a registry): the host
// activity that Unity plugins run their calls on, and the message channel to the game's scripts,
// which records each message sent (game object, method, message).
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, methodName, message});
        }
    }
}
