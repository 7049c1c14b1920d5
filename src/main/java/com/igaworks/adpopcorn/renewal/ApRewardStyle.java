package com.igaworks.adpopcorn.renewal;

/** Offerwall-wide style values that the app may change before opening the offerwall. */
public class ApRewardStyle {
    public static int mainOfferwallColor = 0xFF2685F4;
    public static int startTabIndex = 0;
    public static boolean useSpecialOffer = true;
}
