/*
 * Holds typed references to the four required children of the fragment_saved_chart layout: an
 * ImageButton, two TextViews and a RecyclerView. An inflate overload inflates the layout and
 * passes its root to bind. bind looks up each child by ID in order and builds the immutable
 * binding, or throws a NullPointerException naming the first child it could not find.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbetra.amperepro.R;

public final class FragmentSavedChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton exitButton;

  @NonNull
  public final TextView noDataTextView;

  @NonNull
  public final RecyclerView savedChartRecyclerView;

  @NonNull
  public final TextView titleStatsPage;

  /**
   * Private so that bind, which has null-checked every argument, is the only way to create an
   * instance.
   */
  private FragmentSavedChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton exitButton, @NonNull TextView noDataTextView,
      @NonNull RecyclerView savedChartRecyclerView, @NonNull TextView titleStatsPage) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.noDataTextView = noDataTextView;
    this.savedChartRecyclerView = savedChartRecyclerView;
    this.titleStatsPage = titleStatsPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving placement and layout params to the caller.
   */
  @NonNull
  public static FragmentSavedChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params, since inflate never attaches here; addView runs only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static FragmentSavedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_saved_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSavedChartBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.exitButton;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.noDataTextView;
      TextView noDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (noDataTextView == null) {
        break missingId;
      }

      id = R.id.savedChartRecyclerView;
      RecyclerView savedChartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (savedChartRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleStatsPage;
      TextView titleStatsPage = ViewBindings.findChildViewById(rootView, id);
      if (titleStatsPage == null) {
        break missingId;
      }

      // Reached only after all four lookups pass; the cast throws ClassCastException unless the
      // root is a ConstraintLayout.
      return new FragmentSavedChartBinding((ConstraintLayout) rootView, exitButton, noDataTextView,
          savedChartRecyclerView, titleStatsPage);
    }
    // E.g. "com.evbetra.amperepro:id/noDataTextView" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // With exitButton and titleStatsPage both absent, the break at exitButton happens first, so
    // only exitButton appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
