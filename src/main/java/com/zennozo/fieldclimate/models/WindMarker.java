package com.zennozo.fieldclimate.models;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zennozo.fieldclimate.R;

/**
 * Draws the popup that MPAndroidChart shows at a highlighted point. It displays the entry's y
 * value followed by a fixed unit string and sits centered just above the point.
 */
public class WindMarker extends MarkerView {

    private TextView tvContent;
    private String unit;

    public WindMarker(Context context, int layoutResource, String unit) {
        super(context, layoutResource);

        this.tvContent = findViewById(R.id.tvContent);
        this.unit = unit;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // For example, y 3.5 with unit "m/s" shows "3.5 m/s"; float-to-string conversion is not
        // rounded, so long decimals appear in full.
        tvContent.setText(e.getY() + " " + this.unit);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 120×40 marker gives (-60, -40), which centers it horizontally and puts its bottom edge
        // on the point; the half width uses integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
