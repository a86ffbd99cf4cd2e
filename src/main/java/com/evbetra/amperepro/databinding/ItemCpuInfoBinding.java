/*
 * Binds item_cpu_info, a CardView with one line chart, and exposes that chart as chartAmper.
 * inflate creates the card and bind checks that the chart is present before building the instance.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.evbetra.amperepro.R;

public final class ItemCpuInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * R.id.chartAmper is also looked up by the fragment_stats binding; since bind searches only
   * inside the view it is given, this card's chart and that screen's chart do not collide.
   */
  @NonNull
  public final LineChart chartAmper;

  private ItemCpuInfoBinding(@NonNull CardView rootView, @NonNull LineChart chartAmper) {
    this.rootView = rootView;
    this.chartAmper = chartAmper;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCpuInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCpuInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; the card is added to it below when requested.
    View root = inflater.inflate(R.layout.item_cpu_info, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCpuInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chartAmper;
      LineChart chartAmper = ViewBindings.findChildViewById(rootView, id);
      if (chartAmper == null) {
        break missingId;
      }

      return new ItemCpuInfoBinding((CardView) rootView, chartAmper);
    }
    // Only one lookup exists, so the message always names chartAmper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
