// Stand-in for AiHelp customer service (it needs AiHelp's own cloud): which entrance to open.
package net.aihelp.config;

public class ApiConfig {

    public final String entranceId;

    private ApiConfig(Builder builder) {
        entranceId = builder.entranceId;
    }

    public static class Builder {
        private String entranceId;

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
