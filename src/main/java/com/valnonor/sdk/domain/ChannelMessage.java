/*
 * Holds one channel record as a numeric id plus three text values, all set at once by the
 * constructor; toString prints them in one bracketed line, showing a null field as "null".
 */
package com.valnonor.sdk.domain;

public class ChannelMessage {
    public int channelId;
    public String channelMsg;
    public String channelDes;
    public String channelExt;

    public ChannelMessage(int channelId, String channelMsg, String channelDes, String channelExt) {
        this.channelId = channelId;
        this.channelMsg = channelMsg;
        this.channelDes = channelDes;
        this.channelExt = channelExt;
    }

    @Override
    public String toString() {
        return "ChannelMessage [channelId=" + channelId + ", channelMsg=" + channelMsg + ", channelDes=" + channelDes
                + ", channelExt=" + channelExt + "]";
    }
}
