/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Touch events that reach
 * onInterceptTouchEvent are passed to a GestureDetector. When the detector reports a completed
 * single tap over a child, the listener gets that child and its adapter position, and the event is
 * consumed. Long presses are reported from inside the detector, using the child under the press.
 */
package com.zennozo.fieldclimate.helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/*
Allows RecyclerView items to register click Events
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Extending AdapterView.OnItemClickListener makes implementers also provide its four-argument
     * onItemClick, which this class never calls.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void  onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context,
                                     final RecyclerView recyclerView,
                                     OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if (childView != null && mListener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child
                    // that is being removed.
                    mListener.onLongItemClick(childView,recyclerView.getChildAdapterPosition(childView));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(),e.getY());
        // Short-circuiting means the detector only sees events that land on a child while a
        // listener is set, so a press that starts on empty space never reaches it.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)){
            mListener.onItemClick(childView,view.getChildAdapterPosition(childView));
            // Returning true intercepts the gesture, so the child view itself does not also handle
            // the tap.
            return true;
        }
        return false;

    }

    /**
     * Left empty because taps are handled while intercepting.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
