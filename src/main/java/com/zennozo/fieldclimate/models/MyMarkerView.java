/*
 * A chart marker that shows the highlighted entry's y value in its tvContent view and sits centred
 * above the touched point.
 */
package com.zennozo.fieldclimate.models;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zennozo.fieldclimate.R;

/**
 * Chart marker that shows the highlighted entry's y value, with no unit.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        this.tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The float becomes text by plain string concatenation, so 12.5f shows as "12.5" and 3f as
        // "3.0". super.refreshContent runs after the text is set, so the marker is measured with
        // the new text.
        tvContent.setText("" + e.getY());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A marker 120 wide and 40 high gets offset (-60, -40), which puts its bottom centre on
        // the point. Integer division drops the half pixel when the width is odd.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
