/*
 * Key-value user record built with a Builder whose setters write into a HashMap and return the
 * builder for chaining. build wraps that same map rather than a copy, so later setters on the
 * builder also change users already built.
 */
package com.torletra.sdk.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台用户
 */
public final class PlatformUser {

    private final Map<String, String> map;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> mapValue() {
        return map;
    }

    private PlatformUser(Builder builder) {
        this.map = builder.map;
    }

    public static class Builder {

        private final Map<String, String> map;

        public Builder() {
            map = new HashMap<>();
        }

        public PlatformUser build() {
            return new PlatformUser(this);
        }

        /**
         * A repeated key overwrites the earlier value; setToken and setUserId store under token
         * and user_id.
         */
        public Builder set(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Builder setToken(String token) {
            return set("token", token);
        }

        public Builder setUserId(String userId) {
            return set("user_id", userId);
        }
    }
}
