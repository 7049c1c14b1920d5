/*
 * Holds a log tag and level constants in which each level is a distinct bit, so levels can be
 * OR-ed into a filter mask; FILTER_A sets all sixteen low bits.
 */
package com.drareza.quickcam.util;

public class Logger {
    private static final String TAG = "kenkounine";

    public static final int FILTER_N = 0x00000000;
    public static final int FILTER_V = 0x00000001;
    public static final int FILTER_D = 0x00000002;
    public static final int FILTER_I = 0x00000004;
    public static final int FILTER_W = 0x00000008;
    public static final int FILTER_E = 0x00000010;
    public static final int FILTER_A = 0x0000FFFF;

}
