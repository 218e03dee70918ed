package com.selnotro.atwork.infrastructure.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * A request for the device's location.
 */
public class GetLocationRequest {

    /** The map service that locates; a request names it by the constant's name. */
    public enum Source {
        AMAP,
        GOOGLE
    }

    /** The mode a request runs in unless it says another: the client's own. */
    public interface Defaults {
        int REQUEST = RequestType.DEFAULT;
    }

    @SerializedName("source")
    private String source;

    /** Seconds between two fixes. */
    @SerializedName("interval")
    private long interval;

    public static GetLocationRequest newInstance() {
        return new GetLocationRequest();
    }

    public GetLocationRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The location mode handed to AmapLocationHelper.startLocation: 0 saves battery, 1 uses the
     * device's sensors, 2 is high accuracy; DEFAULT keeps the mode the client has.
     */
    public interface RequestType {
        int DEFAULT = -1;
    }
}
