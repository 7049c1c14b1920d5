// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public enum TrackPriority
{
    LOW, STANDARD, HIGH
}
