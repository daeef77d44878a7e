/* Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The x axis: where its labels go, how many, and the formatter that writes them. */
public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private float labelRotationAngle;
    private float textSize = 10f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The size is kept as given, while the library clamps it to 6 to 24 and converts it from dp to
     * pixels.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Any count is kept, while the library clamps it to 2 to 25.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
