// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// A source of camera frames handed to LocalVideoTrack.create; no frames are captured here.
package tvi.webrtc;

public interface VideoCapturer
{
}
