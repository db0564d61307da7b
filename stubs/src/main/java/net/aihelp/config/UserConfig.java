// Stand-in for AiHelp customer service (it needs AiHelp's own cloud): the user shown to support.
package net.aihelp.config;

public class UserConfig {

    public final String userId;
    public final String serverId;
    public final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        serverId = builder.serverId;
        customData = builder.customData;
    }

    public static class Builder {
        private String userId;
        private String serverId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
