package com.igaworks.adpopcorn.cores.common;

/** The SDK's version, sent with every request. */
public class APUpdateLog {
    public static final String SDK_VERSION = "1.0.0";
}
