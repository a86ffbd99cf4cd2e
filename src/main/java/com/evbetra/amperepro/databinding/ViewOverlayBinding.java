/*
 * Binds the view_overlay layout to typed fields, so callers reach its ad view, text views, stats
 * row and wave view without looking each one up. Both inflate overloads build the tree from that
 * layout and pass its root to bind. bind finds every required child by id and returns one binding
 * that holds them all, or throws an exception that names the first child it could not find.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.evbetra.amperepro.R;
import com.evbetra.amperepro.view.animation.WaveViewOnlyfans;

public final class ViewOverlayBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind fills it by casting the view it is given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView powerTextView;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final TextView tempTextView;

  @NonNull
  public final TextView timeOverlayTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView voltageTextView;

  @NonNull
  public final TextView waveCenterText;

  @NonNull
  public final WaveViewOnlyfans waveView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the public fields
   * is ever null.
   */
  private ViewOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull TextView dateTextView, @NonNull TextView powerTextView,
      @NonNull LinearLayout statsLayout, @NonNull TextView tempTextView,
      @NonNull TextView timeOverlayTextView, @NonNull TextView timeTextView,
      @NonNull TextView voltageTextView, @NonNull TextView waveCenterText,
      @NonNull WaveViewOnlyfans waveView) {
    this.rootView = rootView;
    this.adView = adView;
    this.dateTextView = dateTextView;
    this.powerTextView = powerTextView;
    this.statsLayout = statsLayout;
    this.tempTextView = tempTextView;
    this.timeOverlayTextView = timeOverlayTextView;
    this.timeTextView = timeTextView;
    this.voltageTextView = voltageTextView;
    this.waveCenterText = waveCenterText;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static ViewOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so that it can build the root's layout params, and the
   * root is then attached here with addView. parent must therefore be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static ViewOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and keeps the id being searched for in id, so a failure
   * reports the first missing view. For example, if adView and dateTextView are found but
   * powerTextView is not, the exception names the powerTextView resource and the later ids are
   * never checked.
   */
  @NonNull
  public static ViewOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.powerTextView;
      TextView powerTextView = ViewBindings.findChildViewById(rootView, id);
      if (powerTextView == null) {
        break missingId;
      }

      id = R.id.statsLayout;
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.tempTextView;
      TextView tempTextView = ViewBindings.findChildViewById(rootView, id);
      if (tempTextView == null) {
        break missingId;
      }

      id = R.id.timeOverlayTextView;
      TextView timeOverlayTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeOverlayTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.voltageTextView;
      TextView voltageTextView = ViewBindings.findChildViewById(rootView, id);
      if (voltageTextView == null) {
        break missingId;
      }

      id = R.id.waveCenterText;
      TextView waveCenterText = ViewBindings.findChildViewById(rootView, id);
      if (waveCenterText == null) {
        break missingId;
      }

      id = R.id.waveView;
      WaveViewOnlyfans waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ViewOverlayBinding((ConstraintLayout) rootView, adView, dateTextView,
          powerTextView, statsLayout, tempTextView, timeOverlayTextView, timeTextView,
          voltageTextView, waveCenterText, waveView);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
