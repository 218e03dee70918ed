package com.selnotro.atwork.infrastructure.model.location;

/**
 * A request for the device's location.
 */
public class GetLocationRequest {

    /**
     * The location mode handed to AmapLocationHelper.startLocation: 0 saves battery, 1 uses the
     * device's sensors, 2 is high accuracy; DEFAULT keeps the mode the client has.
     */
    public interface RequestType {
        int DEFAULT = -1;
    }
}
