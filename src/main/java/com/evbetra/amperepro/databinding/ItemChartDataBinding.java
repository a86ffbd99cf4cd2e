/*
 * Gives one card, built from item_chart_data, typed handles for four saved-data line charts and a
 * title text view. inflate creates the card from the resource and bind looks up all five children,
 * returning a binding only if none is missing. The fields are public and final, so holders read
 * the charts directly and cannot replace them.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.evbetra.amperepro.R;

public final class ItemChartDataBinding implements ViewBinding {
  /**
   * bind casts the root view to CardView, so a different root element type fails with
   * ClassCastException after the five lookups.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LineChart chartSavedAmper;

  @NonNull
  public final LineChart chartSavedMah;

  @NonNull
  public final LineChart chartSavedTemp;

  @NonNull
  public final LineChart chartSavedVolt;

  @NonNull
  public final TextView chartTitle;

  private ItemChartDataBinding(@NonNull CardView rootView, @NonNull LineChart chartSavedAmper,
      @NonNull LineChart chartSavedMah, @NonNull LineChart chartSavedTemp,
      @NonNull LineChart chartSavedVolt, @NonNull TextView chartTitle) {
    this.rootView = rootView;
    this.chartSavedAmper = chartSavedAmper;
    this.chartSavedMah = chartSavedMah;
    this.chartSavedTemp = chartSavedTemp;
    this.chartSavedVolt = chartSavedVolt;
    this.chartTitle = chartTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChartDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params come from the root's layout attributes and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChartDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chart_data, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, chartSavedAmper through chartTitle, and stop at the first one
   * missing. Example: if chartSavedMah is absent while chartSavedAmper is found, the break leaves
   * id at R.id.chartSavedMah, the remaining three lookups are skipped, and the message names
   * chartSavedMah.
   */
  @NonNull
  public static ItemChartDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chartSavedAmper;
      LineChart chartSavedAmper = ViewBindings.findChildViewById(rootView, id);
      if (chartSavedAmper == null) {
        break missingId;
      }

      id = R.id.chartSavedMah;
      LineChart chartSavedMah = ViewBindings.findChildViewById(rootView, id);
      if (chartSavedMah == null) {
        break missingId;
      }

      id = R.id.chartSavedTemp;
      LineChart chartSavedTemp = ViewBindings.findChildViewById(rootView, id);
      if (chartSavedTemp == null) {
        break missingId;
      }

      id = R.id.chartSavedVolt;
      LineChart chartSavedVolt = ViewBindings.findChildViewById(rootView, id);
      if (chartSavedVolt == null) {
        break missingId;
      }

      id = R.id.chartTitle;
      TextView chartTitle = ViewBindings.findChildViewById(rootView, id);
      if (chartTitle == null) {
        break missingId;
      }

      return new ItemChartDataBinding((CardView) rootView, chartSavedAmper, chartSavedMah,
          chartSavedTemp, chartSavedVolt, chartTitle);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
