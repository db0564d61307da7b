/*
 * Logged-in user returned by the server. It adds user ids and a token to the inherited status
 * groups, so one response carries both identity and the activation, real-name, analytics and
 * deletion states.
 */
package com.torletra.sdk.common.entity;

import com.torletra.sdk.common.json.JsonProperty;

public class SLUser extends Status {
    @JsonProperty(key = "uid")
    private String channelUserId;

    @JsonProperty(key = "token")
    private String token;

    @JsonProperty(key = "game_uid")
    private String userId;

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The only setter, so the token can be replaced after mapping while the ids stay as parsed.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "User{"
            + "userId='" + userId + '\''
            + ", channelUserId='" + channelUserId + '\''
            + ", token='" + token + '\''
            + ", realName=" + getRealName()
            + ", activation=" + getActivation()
            + ", analysis=" + getAnalysis()
            + ", destroy=" + getDestroy()
            + '}';
    }
}
