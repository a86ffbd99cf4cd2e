/*
 * Creates or wraps the view_firefly_presentation layout and exposes its root ConstraintLayout
 * together with a BatteryMonitorView, a FireflyGatheringView and a SimpleClockView. Inflation
 * always goes through bind. bind resolves the three children by id and calls the private
 * constructor only when none is null. A binding in hand is therefore complete, and callers reach
 * the children through the public final fields after adding getRoot() to their views.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbetra.amperepro.R;
import com.evbetra.amperepro.view.BatteryMonitorView;
import com.evbetra.amperepro.view.SimpleClockView;
import com.evbetra.amperepro.view.animation.FireflyGatheringView;

/**
 * View binding for view_firefly_presentation.xml.
 */
public final class ViewFireflyPresentationBinding implements ViewBinding {
  /**
   * Holds the root view passed to bind, cast to ConstraintLayout; any other root type makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BatteryMonitorView batteryMonitorView;

  @NonNull
  public final FireflyGatheringView fireflyGatheringView;

  @NonNull
  public final SimpleClockView simpleClockView;

  private ViewFireflyPresentationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BatteryMonitorView batteryMonitorView,
      @NonNull FireflyGatheringView fireflyGatheringView,
      @NonNull SimpleClockView simpleClockView) {
    this.rootView = rootView;
    this.batteryMonitorView = batteryMonitorView;
    this.fireflyGatheringView = fireflyGatheringView;
    this.simpleClockView = simpleClockView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent, so the caller must attach getRoot() wherever it is shown.
   */
  @NonNull
  public static ViewFireflyPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFireflyPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent only informs layout params. When attachToParent is
    // true, addView attaches the root and requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_firefly_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFireflyPresentationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // The order battery, firefly, clock decides which id is reported if several are missing,
    // because the first null exits the block at once.
    missingId: {
      id = R.id.batteryMonitorView;
      BatteryMonitorView batteryMonitorView = ViewBindings.findChildViewById(rootView, id);
      if (batteryMonitorView == null) {
        break missingId;
      }

      id = R.id.fireflyGatheringView;
      FireflyGatheringView fireflyGatheringView = ViewBindings.findChildViewById(rootView, id);
      if (fireflyGatheringView == null) {
        break missingId;
      }

      id = R.id.simpleClockView;
      SimpleClockView simpleClockView = ViewBindings.findChildViewById(rootView, id);
      if (simpleClockView == null) {
        break missingId;
      }

      return new ViewFireflyPresentationBinding((ConstraintLayout) rootView, batteryMonitorView,
          fireflyGatheringView, simpleClockView);
    }
    // For a layout lacking the firefly view, id holds R.id.fireflyGatheringView here and the
    // message ends with id/fireflyGatheringView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
