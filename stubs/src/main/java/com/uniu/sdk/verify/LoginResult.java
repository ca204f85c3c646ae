package com.uniu.sdk.verify;

/**
 * Replacement for the aggregator SDK: a channel's login as the game receives it.
 */
public class LoginResult
{
    private final String userId;
    private final String userName;
    private final String channelId;
    private final String sid;
    private final String idCardState;
    private final String extension;

    public LoginResult(String userId, String userName, String channelId, String sid,
                       String idCardState, String extension)
    {
        this.userId = userId;
        this.userName = userName;
        this.channelId = channelId;
        this.sid = sid;
        this.idCardState = idCardState;
        this.extension = extension;
    }

    @Override
    public String toString()
    {
        return "LoginResult{userId=" + userId + ", userName=" + userName + ", channelId=" + channelId
                + ", sid=" + sid + ", idCardState=" + idCardState + ", extension=" + extension + "}";
    }
}
