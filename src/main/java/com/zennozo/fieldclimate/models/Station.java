package com.zennozo.fieldclimate.models;

/**
 * One station of the user's list; forecast tells whether the station has forecast access and
 * lastCommunicationFlag marks a late last communication.
 */
public class Station {

    String code;
    String name;
    String fullName;
    String latitude;
    String longitude;
    /**
     * Boxed, so a value the answer leaves out stays null, and unboxing that null throws.
     */
    Boolean forecast;
    String lastCommunication;
    /**
     * Compare with Boolean.TRUE or check for null before using it as a plain boolean.
     */
    Boolean lastCommunicationFlag;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongetude() {
        return longitude;
    }

    public Boolean getForecast() {
        return forecast;
    }

    public String getLastCommunication() {
        return lastCommunication;
    }

    public Boolean getLastCommunicationFlag() {
        return lastCommunicationFlag;
    }
}
