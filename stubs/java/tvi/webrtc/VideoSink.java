// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// A sink that a video track renders into; no pixels flow in this stand-in.
package tvi.webrtc;

public interface VideoSink
{
}
