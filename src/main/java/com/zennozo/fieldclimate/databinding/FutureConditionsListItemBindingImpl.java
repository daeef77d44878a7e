/*
 * Concrete binding for the list-item layout. The static block maps eight view ids to slots 1 to 8
 * of the bindings array, and slot 0 holds the root ConstraintLayout. The private constructor casts
 * these nine slots into the superclass's view fields. A single dirty-flag word tracks pending
 * work: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero. The title arrives through setVariable with id
 * 1 and is stored by setTitle.
 */
package com.zennozo.fieldclimate.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennozo.fieldclimate.R;

public class FutureConditionsListItemBindingImpl extends FutureConditionsListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry pairs a view id with its index in the array that mapBindings returns; these
        // indices must match the casts in the private constructor, for example textView10 at 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.text, 4);
        sViewsWithIds.put(R.id.windDirection, 5);
        sViewsWithIds.put(R.id.textView10, 6);
        sViewsWithIds.put(R.id.windDirectionImg, 7);
        sViewsWithIds.put(R.id.windDirectionText, 8);
    }

    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;

    public FutureConditionsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is nine: the root at index 0 plus the eight mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FutureConditionsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        // Clears the tag on the root ConstraintLayout, then setRootTag attaches this binding to
        // the root view.
        this.line.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flag word with the single bit 0x2 under the lock, and requestRebind
            // then schedules executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 selects the title; any other id leaves state untouched and returns false.
        if (1 == variableId) {
            setTitle((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets every flag, so hasPendingBindings returns false until the next invalidateAll;
            // no view is written here.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding registers no observable fields (its local field count is 0), so it reports
        // no change.
        return false;
    }


}
