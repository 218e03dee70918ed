/*
 * Builds the chat-service token form as an ordered map of string fields. Each Builder setter
 * stores one fixed key, build hands the builder's map to the new request, and toParams returns a
 * new LinkedHashMap copy on every call, so changing that copy does not change the request.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form that asks the chat service for a token on behalf of the signed-in user.
 */
public class WangTokenRequest {

    private final Map<String, String> params;

    /**
     * Keeps the builder's map itself, not a copy, so setting more fields on the same Builder after
     * build() also changes what this request's toParams returns.
     */
    private WangTokenRequest(Map<String, String> params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The form fields, in the order they were set. */
    public Map<String, String> toParams() {
        return new LinkedHashMap<>(params);
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder put(String name, String value) {
            // A null value is stored as an empty string, so every key that was set appears in the
            // form. Setting a key twice keeps its first position and the last value:
            // setUsername("a") then setUsername(null) leaves username mapped to "" in its original
            // slot.
            params.put(name, value == null ? "" : value);
            return this;
        }

        public Builder setUsername(String username) {
            return put("username", username);
        }

        public Builder setDomainId(String domainId) {
            return put("domain_id", domainId);
        }

        public Builder setVersionName(String versionName) {
            return put("version", versionName);
        }

        public Builder setPlatform(String platform) {
            return put("platform", platform);
        }

        public Builder setSecret(String secret) {
            return put("secret", secret);
        }

        public Builder setAppPass(String appPass) {
            return put("app_pass", appPass);
        }

        public WangTokenRequest build() {
            return new WangTokenRequest(params);
        }
    }
}
