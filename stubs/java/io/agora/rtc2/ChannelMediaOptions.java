// Stand-in for the Agora RTC SDK (io.agora.rtc2.ChannelMediaOptions): options of a channel join.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
}
