/*
 * Gives typed access to the battery lifetime layout's percentage text, line chart and title under
 * a LinearLayout root. The inflate overloads inflate the layout without attaching it, add the root
 * to the parent only when asked, and then hand it to bind. bind looks up each view by id and
 * throws if any is absent.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.evbetra.amperepro.R;

/**
 * Typed handles to R.layout.fragment_battery_lifetime. Each field is non-null once an instance
 * exists.
 */
public final class FragmentBatteryLifetimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView batteryPercentage;

  @NonNull
  public final LineChart chartBatterLife;

  @NonNull
  public final TextView titleBatterLifeTime;

  private FragmentBatteryLifetimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView batteryPercentage, @NonNull LineChart chartBatterLife,
      @NonNull TextView titleBatterLifeTime) {
    this.rootView = rootView;
    this.batteryPercentage = batteryPercentage;
    this.chartBatterLife = chartBatterLife;
    this.titleBatterLifeTime = titleBatterLifeTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryLifetimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryLifetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the returned view is the layout's own
    // root, which bind casts to LinearLayout. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_battery_lifetime, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports only the first missing view in field order.
   */
  @NonNull
  public static FragmentBatteryLifetimeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, so the
    // code after the block can name that id in the exception.
    missingId: {
      id = R.id.batteryPercentage;
      TextView batteryPercentage = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercentage == null) {
        break missingId;
      }

      id = R.id.chartBatterLife;
      LineChart chartBatterLife = ViewBindings.findChildViewById(rootView, id);
      if (chartBatterLife == null) {
        break missingId;
      }

      id = R.id.titleBatterLifeTime;
      TextView titleBatterLifeTime = ViewBindings.findChildViewById(rootView, id);
      if (titleBatterLifeTime == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentBatteryLifetimeBinding((LinearLayout) rootView, batteryPercentage,
          chartBatterLife, titleBatterLifeTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
