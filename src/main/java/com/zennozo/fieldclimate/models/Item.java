package com.zennozo.fieldclimate.models;

/**
 * One reading row: its name, its value with unit, and the icon key that picks image and colour.
 */
public class Item {

    String name;
    /**
     * Already carries its unit; the wind row's value ends in " km/h".
     */
    String value;
    String icon;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }
}
