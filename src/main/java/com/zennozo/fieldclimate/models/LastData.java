/*
 * Holds the latest readings in four series: rain, et0, temp and wind. Each series is a list of
 * items with an id, a date string and a Float value. It only stores and returns them; nothing here
 * parses or checks the data.
 */
package com.zennozo.fieldclimate.models;

import java.util.List;

public class LastData {

    List<LastDataItem> rain;
    List<LastDataItem> et0;
    List<LastDataItem> temp;
    List<LastDataItem> wind;

    public List<LastDataItem> getRain() {
        return rain;
    }

    public void setRain(List<LastDataItem> rain) {
        this.rain = rain;
    }

    public List<LastDataItem> getEt0() {
        return et0;
    }

    public void setEt0(List<LastDataItem> et0) {
        this.et0 = et0;
    }

    public List<LastDataItem> getTemp() {
        return temp;
    }

    public void setTemp(List<LastDataItem> temp) {
        this.temp = temp;
    }

    public List<LastDataItem> getWind() {
        return wind;
    }

    public void setWind(List<LastDataItem> wind) {
        this.wind = wind;
    }

    /**
     * Declared as a non-static inner class, so it can only be created with code through an
     * enclosing instance, as in outer.new LastDataItem().
     */
    public class LastDataItem{

        String id;
        String date;
        /**
         * Boxed Float may be null; unboxing it into a float then throws a NullPointerException.
         */
        Float value;

        public LastDataItem() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Float getValue() {
            return value;
        }

        public void setValue(Float value) {
            this.value = value;
        }
    }
}
