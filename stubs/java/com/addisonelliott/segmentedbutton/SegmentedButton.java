/* Stand-in for the segmented button library (com.addisonelliott.segmentedbutton), which no reachable registry serves: only the members this app calls. */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** One segment of a SegmentedButtonGroup: a text that shows whether it is the picked one. */
public class SegmentedButton extends AppCompatTextView {

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
