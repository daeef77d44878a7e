package com.zennozo.fieldclimate.models;

import java.util.List;

/**
 * Current conditions of a station: the summary values and the list of readings.
 */
public class CurrentCondition {

    /**
     * There are no setters, so these fields are read-only outside this package.
     */
    Resume resume;
    List<Item> items;

    public Resume getResume() {
        return resume;
    }

    public List<Item> getItems() {
        return items;
    }
}
