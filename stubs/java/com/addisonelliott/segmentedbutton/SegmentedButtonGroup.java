/* Stand-in for the segmented button library (com.addisonelliott.segmentedbutton), which no reachable registry serves: only the members this app calls. */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of SegmentedButtons of which one is picked, the first at the start. Clicking a segment
 * picks it and tells the listener its position, counted over all segments, shown or hidden.
 */
public class SegmentedButtonGroup extends LinearLayout {

    private static final int PICKED = Color.rgb(30, 111, 217);
    private static final int NOT_PICKED = Color.rgb(224, 224, 224);

    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.onPositionChangedListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int segment = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    pick(segment);
                    if (onPositionChangedListener != null) onPositionChangedListener.onPositionChanged(segment);
                }
            });
        }
        // Always starts at segment 0 and ignores attrs; the library reads the starting position
        // from the layout.
        pick(0);
    }

    private void pick(int segment) {
        for (int i = 0; i < getChildCount(); i++) {
            SegmentedButton button = (SegmentedButton) getChildAt(i);
            button.setBackgroundColor(i == segment ? PICKED : NOT_PICKED);
            button.setTextColor(i == segment ? Color.WHITE : Color.DKGRAY);
        }
    }
}
