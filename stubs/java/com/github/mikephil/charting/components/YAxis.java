/* Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls. */
package com.github.mikephil.charting.components;

/** A value axis; a minimum, once set, is where the axis starts. */
public class YAxis extends ComponentBase {

    private Float axisMinimum;

    public Float getAxisMinimum() {
        // Null until set here; the library returns a float.
        return axisMinimum;
    }

    public void setAxisMinValue(float min) {
        this.axisMinimum = min;
    }
}
