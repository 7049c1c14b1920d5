// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package tvi.webrtc;

public class RendererCommon
{
    public interface RendererEvents
    {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
