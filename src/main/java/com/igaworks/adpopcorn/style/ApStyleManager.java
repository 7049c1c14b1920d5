package com.igaworks.adpopcorn.style;

import java.util.Map;

/** The app's way to change the offerwall's style keys (see StyleManager). */
public class ApStyleManager {
    public static void setCustomOfferwallStyle(Map<String, Object> style) {
        StyleManager.getInstance().setCustomStyle(style);
    }

    public static void setTabCustomOfferwallStyle(Map<String, Object> style) {
        StyleManager.getInstance().setTabCustomStyle(style);
    }
}
