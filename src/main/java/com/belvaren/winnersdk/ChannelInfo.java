/*
 * Holds one process-wide mutable record of language, versions, user id, login type and token.
 */
package com.belvaren.winnersdk;

public class ChannelInfo {
    public static ChannelInfo Instance = new ChannelInfo();
    public int language;
    public String gameVersion;
    public String clientVersion;
    public String uid;
    public int loginType;
    public String uidToken;

    private ChannelInfo() {
    }
}
