/* Stand-in for the zoomable image view (com.ortiz.touchview), which no reachable registry serves: a plain image view, without pinch zoom. */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view; the stand-in does not zoom. */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
