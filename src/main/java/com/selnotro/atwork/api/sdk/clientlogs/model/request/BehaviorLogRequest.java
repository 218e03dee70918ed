/*
 * Request body for the behavior log upload, holding a single list under the JSON key "logs",
 * created only through its Builder.
 */
package com.selnotro.atwork.api.sdk.clientlogs.model.request;

import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BehaviorLogRequest {

    @SerializedName("logs")
    @Expose
    public List<BehaviorLog> logs;

    /**
     * If setLogs was never called, logs stays null.
     */
    private BehaviorLogRequest(Builder builder) {
        this.logs = builder.logs;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<BehaviorLog> logs;

        private Builder() {
        }

        public Builder setLogs(List<BehaviorLog> logs) {
            this.logs = logs;
            return this;
        }

        public BehaviorLogRequest build() {
            return new BehaviorLogRequest(this);
        }
    }
}
