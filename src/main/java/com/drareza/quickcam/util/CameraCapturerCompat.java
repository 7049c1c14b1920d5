package com.drareza.quickcam.util;

import android.content.Context;

import tvi.webrtc.VideoCapturer;

/**
 * The camera capturer handed to the local video track. It remembers which camera, front or back,
 * the call uses and switches between them. The host has no camera, so no frames are captured.
 */
public class CameraCapturerCompat implements VideoCapturer
{
    public enum Source
    {
        FRONT_CAMERA, BACK_CAMERA
    }

    private Source mCameraSource;

    public CameraCapturerCompat(Context context, Source cameraSource)
    {
        mCameraSource = cameraSource;
    }

    public Source getCameraSource()
    {
        return mCameraSource;
    }

    public void switchCamera()
    {
        mCameraSource = mCameraSource == Source.FRONT_CAMERA ? Source.BACK_CAMERA : Source.FRONT_CAMERA;
    }
}
