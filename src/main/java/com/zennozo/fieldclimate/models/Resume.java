package com.zennozo.fieldclimate.models;

/**
 * Summary of the current conditions, every value as display text; an empty string means the
 * station has no reading for it.
 */
public class Resume {

    String temp;
    String tempMax;
    String tempMin;
    /**
     * rain1h can be empty while rain24h has a value, when the station has not sent the last hour
     * yet.
     */
    String rain1h;
    String rain24h;
    String windUnit;
    String windDirection;

    public String getTemp() {
        return temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getRain1h() {
        return rain1h;
    }

    public String getRain24h() {
        return rain24h;
    }

    public String getWindUnit() {
        return windUnit;
    }

    public String getWindDirection() {
        return windDirection;
    }
}
