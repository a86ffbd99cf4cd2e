/*
 * Binds the view_snowfall_presentation layout to typed fields for its battery monitor, clock and
 * snowfall view. The inflate overloads create the tree from that layout and hand its root to bind.
 * bind returns a binding only when all three children are found, and otherwise throws an exception
 * that names the first one missing.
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
import com.evbetra.amperepro.view.animation.SnowfallView;

public final class ViewSnowfallPresentationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BatteryMonitorView batteryMonitorView;

  @NonNull
  public final SimpleClockView simpleClockView;

  @NonNull
  public final SnowfallView snowFallView;

  /**
   * Called only from bind once all three children exist, so every field is non-null.
   */
  private ViewSnowfallPresentationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BatteryMonitorView batteryMonitorView, @NonNull SimpleClockView simpleClockView,
      @NonNull SnowfallView snowFallView) {
    this.rootView = rootView;
    this.batteryMonitorView = batteryMonitorView;
    this.simpleClockView = simpleClockView;
    this.snowFallView = snowFallView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and with no parent.
   */
  @NonNull
  public static ViewSnowfallPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only supplies layout params during inflation; attaching happens through
   * addView, which needs parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static ViewSnowfallPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_snowfall_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks batteryMonitorView, then simpleClockView, then snowFallView, and id always holds the
   * one being looked up. If the clock is missing, the exception names simpleClockView, even if
   * snowFallView is missing too.
   */
  @NonNull
  public static ViewSnowfallPresentationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.batteryMonitorView;
      BatteryMonitorView batteryMonitorView = ViewBindings.findChildViewById(rootView, id);
      if (batteryMonitorView == null) {
        break missingId;
      }

      id = R.id.simpleClockView;
      SimpleClockView simpleClockView = ViewBindings.findChildViewById(rootView, id);
      if (simpleClockView == null) {
        break missingId;
      }

      id = R.id.snowFallView;
      SnowfallView snowFallView = ViewBindings.findChildViewById(rootView, id);
      if (snowFallView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws.
      return new ViewSnowfallPresentationBinding((ConstraintLayout) rootView, batteryMonitorView,
          simpleClockView, snowFallView);
    }
    // Maps the id of the missing child to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
