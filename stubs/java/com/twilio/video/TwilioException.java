// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class TwilioException extends Exception
{
    public static final int ACCESS_TOKEN_INVALID_EXCEPTION = 20101;

    private final int code;

    public TwilioException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
