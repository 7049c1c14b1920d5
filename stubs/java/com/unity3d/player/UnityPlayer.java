// Stand-in for Unity's UnityPlayer (Unity's classes.jar, not served by a registry): the host
// activity that Unity plugins run their calls on.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
