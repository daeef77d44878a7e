/*
 * Abstract data-binding class for the future_conditions_list_item layout: it holds final
 * references to the layout's views and a bindable title string. Callers get an instance by
 * inflating the layout through one of the static inflate overloads, or by wrapping an already
 * inflated view with bind. The overloads without a component argument fall back to
 * DataBindingUtil's default component. A subclass supplies setTitle and the binding logic, and
 * getTitle returns the stored field.
 */
package com.zennozo.fieldclimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zennozo.fieldclimate.R;

public abstract class FutureConditionsListItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout line;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout windDirection;

  @NonNull
  public final ImageView windDirectionImg;

  @NonNull
  public final TextView windDirectionText;

  /**
   * Backing value for the title variable; the subclass's setTitle writes it and getTitle reads it.
   */
  @Bindable
  protected String mTitle;

  /**
   * Assigns each view reference once; _localFieldCount tells ViewDataBinding how many observable
   * fields this binding tracks.
   */
  protected FutureConditionsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView icon, ConstraintLayout line, TextView text, TextView textView10,
      TextView title, LinearLayout windDirection, ImageView windDirectionImg,
      TextView windDirectionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.icon = icon;
    this.line = line;
    this.text = text;
    this.textView10 = textView10;
    this.title = title;
    this.windDirection = windDirection;
    this.windDirectionImg = windDirectionImg;
    this.windDirectionText = windDirectionText;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static FutureConditionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The binding component is passed as an Object.
   */
  @NonNull
  @Deprecated
  public static FutureConditionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. A non-null root also supplies
    // the layout params for the inflated view.
    return ViewDataBinding.<FutureConditionsListItemBinding>inflateInternal(inflater, R.layout.future_conditions_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FutureConditionsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The binding component is passed as an Object.
   */
  @NonNull
  @Deprecated
  public static FutureConditionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and attachToRoot false, so the view is inflated detached, without parent
    // layout params.
    return ViewDataBinding.<FutureConditionsListItemBinding>inflateInternal(inflater, R.layout.future_conditions_list_item, null, false, component);
  }

  public static FutureConditionsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The binding component is passed as an Object.
   */
  @Deprecated
  public static FutureConditionsListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a future_conditions_list_item layout, because the cast expects
    // the binding built for that layout id.
    return (FutureConditionsListItemBinding)bind(component, view, R.layout.future_conditions_list_item);
  }
}
