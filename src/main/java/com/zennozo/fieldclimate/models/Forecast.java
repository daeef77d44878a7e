package com.zennozo.fieldclimate.models;

/**
 * One forecast day: temperatures as display text, rain chance in percent, precipitation as text
 * and the largest precipitation of the whole list, which scales the bars.
 */
public class Forecast {

    String dayWeek;
    String dayMonth;
    String min;
    String max;
    /**
     * A whole percent; the rows colour it blue at 70 or more, red from 1 to 69 and grey at 0.
     */
    Integer percentage;
    String precipitation;
    /**
     * Carries the same value on every day of a list: 3.2 on each day when the wettest day has 3.2.
     */
    Double maxPrecipitation;
    String icon;

    public String getDayWeek() {
        return dayWeek;
    }

    public String getDayMonth() {
        return dayMonth;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public Double getMaxPrecipitation() {
        return maxPrecipitation;
    }

    public String getIcon() {
        return icon;
    }
}
