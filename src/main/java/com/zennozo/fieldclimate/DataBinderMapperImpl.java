/*
 * Resolves data binding lookups for the one layout future_conditions_list_item: a layout id with a
 * correctly tagged root view yields its binding, the root tag yields the layout id back, and BR id
 * 1 yields the name "title".
 */
package com.zennozo.fieldclimate;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennozo.fieldclimate.databinding.FutureConditionsListItemBindingImpl;

/**
 * Maps the app's one binding layout, future_conditions_list_item, whose root carries the tag
 * "layout/future_conditions_list_item_0", to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String LAYOUT_TAG = "layout/future_conditions_list_item_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id returns null, which tells the caller this mapper does not know that
        // layout.
        if (layoutId == R.layout.future_conditions_list_item) {
            if (LAYOUT_TAG.equals(view.getTag())) {
                return new FutureConditionsListItemBindingImpl(component, view);
            }
            // A root whose tag does not match, for example a view from another layout or one whose
            // tag was cleared, fails loudly instead of being bound to views it does not have.
            throw new IllegalArgumentException("The tag for future_conditions_list_item is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout is mapped from several root views, so every id gives null here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag, null included, gives 0, which is no layout id.
        return LAYOUT_TAG.equals(tag) ? R.layout.future_conditions_list_item : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 1 ? "title" : null;
    }
}
