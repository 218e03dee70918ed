/*
 * Holds one behavior record, assembled through the Builder and turned into JSON by Gson under the
 * snake_case keys. Besides what was used and when, each record carries who used it (domain, user,
 * positions), the device and client build, and where the device was. Gson skips the transient day
 * and uploaded fields by default, so those two live only between the record and its table row.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One record of the user's behavior in the client, kept in the log_ table until it is reported.
 * A click has only a start time; a visit also has an end time (-1 while it lasts). key names what
 * was used, so that a pending visit can be found again; id is the record's own id.
 */
public class BehaviorLog {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("type")
    public Type type;

    @Expose
    @SerializedName("status")
    public Status status;

    @Expose
    @SerializedName("start_time")
    public long startTime;

    /**
     * A click built without setEndTime also keeps -1, so type, not this value, tells a click from
     * an ongoing visit.
     */
    @Expose
    @SerializedName("end_time")
    public long endTime = -1;

    @Expose
    @SerializedName("module")
    public String module;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("domain_id")
    public String domainId;

    @Expose
    @SerializedName("user_id")
    public String userId;

    /** The login user's positions in the organization, when the log was written. */
    @SerializedName("positions")
    public java.util.List<com.selnotro.atwork.infrastructure.model.employee.Position> positions;

    @Expose
    @SerializedName("device_id")
    public String deviceId;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("os_version")
    public String osVersion;

    @Expose
    @SerializedName("platform")
    public Platform platform;

    @Expose
    @SerializedName("app_version")
    public String appVersion;

    @Expose
    @SerializedName("version_code")
    public String versionCode;

    @Expose
    @SerializedName("build_code")
    public String buildCode;

    @Expose
    @SerializedName("channel")
    public String channel;

    /**
     * Only the place's names are recorded here, not its coordinates.
     */
    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("province")
    public String province;

    @Expose
    @SerializedName("city")
    public String city;

    /** The day of the start time, yyyy-MM-dd; kept by the table only. */
    public transient String day;

    /** Whether the server has the record; kept by the table only. */
    public transient boolean uploaded;

    /**
     * This is the only way to get a Builder, since the Builder's constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Prints only the identifying and timing fields, up to module; title, url, user, device
        // and location are left out of the text.
        return "BehaviorLog{id=" + id + ", key=" + key + ", type=" + type + ", status=" + status
                + ", startTime=" + startTime + ", endTime=" + endTime + ", module=" + module + "}";
    }

    /**
     * Each setter writes straight into one BehaviorLog and returns the Builder for chaining. Unset
     * fields keep their Java defaults, except endTime, which keeps its -1.
     */
    public static final class Builder {

        /**
         * Created once per Builder, so build returns this same instance every time, and setters
         * called after build change the record already returned.
         */
        private final BehaviorLog log = new BehaviorLog();

        private Builder() {
        }

        public Builder setId(String id) {
            log.id = id;
            return this;
        }

        public Builder setKey(String key) {
            log.key = key;
            return this;
        }

        public Builder setType(Type type) {
            log.type = type;
            return this;
        }

        /**
         * Status LOCAL keeps the record on the device only; leaving status unset leaves it null.
         */
        public Builder setStatus(Status status) {
            log.status = status;
            return this;
        }

        public Builder setStartTime(long startTime) {
            log.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            log.endTime = endTime;
            return this;
        }

        public Builder setModule(String module) {
            log.module = module;
            return this;
        }

        public Builder setTitle(String title) {
            log.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            log.url = url;
            return this;
        }

        public Builder setDomainId(String domainId) {
            log.domainId = domainId;
            return this;
        }

        public Builder setUserId(String userId) {
            log.userId = userId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            log.deviceId = deviceId;
            return this;
        }

        public Builder setModel(String model) {
            log.model = model;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            log.osVersion = osVersion;
            return this;
        }

        /**
         * ANDROID is the only Platform constant, so this field is either ANDROID or, when never
         * set, null.
         */
        public Builder setPlatform(Platform platform) {
            log.platform = platform;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            log.appVersion = appVersion;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            log.versionCode = versionCode;
            return this;
        }

        public Builder setBuildCode(String buildCode) {
            log.buildCode = buildCode;
            return this;
        }

        public Builder setChannel(String channel) {
            log.channel = channel;
            return this;
        }

        public Builder setAddress(String address) {
            log.address = address;
            return this;
        }

        public Builder setProvince(String province) {
            log.province = province;
            return this;
        }

        public Builder setCity(String city) {
            log.city = city;
            return this;
        }

        /**
         * Does no checks: a record with no id, key or type is returned as is.
         */
        public BehaviorLog build() {
            return log;
        }
    }
}
