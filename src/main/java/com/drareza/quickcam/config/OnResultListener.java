package com.drareza.quickcam.config;

/**
 * Callback that reports a result code together with a success flag; resultCode can carry detail
 * even when isSuccess is false.
 */
public interface OnResultListener {

    /**
     * Result Callback
     *
     * @param resultCode
     * @param isSuccess
     */
    abstract void onResult(int resultCode, boolean isSuccess);
}
