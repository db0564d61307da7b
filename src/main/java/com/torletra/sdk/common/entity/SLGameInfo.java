/*
 * Game identity, built either by JSON mapping through the public no-argument constructor or by the
 * Builder, which copies its four values into a new instance. The Builder defaults the sub-channel
 * to "0", while the no-argument path leaves it as the parsed data sets it. The type has no
 * setters, so its values stay fixed after construction.
 */
package com.torletra.sdk.common.entity;

import com.torletra.sdk.common.json.JsonClass;
import com.torletra.sdk.common.json.JsonProperty;

@JsonClass
public final class SLGameInfo {
    /**
     * Returns a new Builder on each call, so builders are never shared.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @JsonProperty(key = "client_id")
    private String clientId;

    @JsonProperty(key = "client_key")
    private String clientKey;

    @JsonProperty(key = "game_id")
    private String gameId;

    @JsonProperty(key = "sub_channel_id")
    private String subChannelId;

    /**
     * Leaves every field null, including the sub-channel that the Builder would default to "0".
     */
    public SLGameInfo() {
    }

    private SLGameInfo(Builder builder) {
        this.gameId = builder.gameId;
        this.clientId = builder.clientId;
        this.clientKey = builder.clientKey;
        this.subChannelId = builder.subChannelId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    @Override
    public String toString() {
        return "GameInfo{"
            + "gameId='" + gameId + '\''
            + ", clientId='" + clientId + '\''
            + ", clientKey='" + clientKey + '\''
            + ", subChannelId='" + subChannelId + '\''
            + '}';
    }

    /**
     * Masks the client key down to its first and last characters, so a key abcdef shows as a***f.
     * The lines are separated by newlines for display in a toast.
     */
    public String toToastString() {
        return "GameId=" + gameId
            + "\nClientId=" + clientId
            + "\nClientKey=" + clientKey.charAt(0) + "***" + clientKey.charAt(clientKey.length() - 1)
            + "\nSubChannelId=" + subChannelId;
    }

    public static final class Builder {
        private String clientId;
        private String clientKey;
        private String gameId;
        private String subChannelId;

        public Builder() {
            // Used when setSubChannelId is never called.
            this.subChannelId = "0";
        }

        public SLGameInfo build() {
            return new SLGameInfo(this);
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            this.subChannelId = subChannelId;
            return this;
        }
    }
}
