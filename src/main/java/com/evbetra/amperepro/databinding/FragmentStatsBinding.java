/*
 * Binds the fragment_stats layout to typed references for its four line charts, two buttons, title
 * text and two separator views. Callers get an instance from inflate, which builds the view tree
 * from the resource and hands its root to bind, or by calling bind on a tree they already hold.
 * bind finds every required child before it constructs the object, so an instance never holds a
 * null view. All fields are final and set once in the private constructor.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.evbetra.amperepro.R;

public final class FragmentStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LineChart chartAmper;

  @NonNull
  public final LineChart chartTemp;

  @NonNull
  public final LineChart chartVolt;

  @NonNull
  public final LineChart chartmAh;

  /**
   * Filled from R.id.horizontal_seperator; ids written with underscores are held in camel-case
   * fields, as vertical_seperator is below.
   */
  @NonNull
  public final View horizontalSeperator;

  @NonNull
  public final Button savedButton;

  @NonNull
  public final Button statsRecordButton;

  @NonNull
  public final TextView titleStatsPage;

  @NonNull
  public final View verticalSeperator;

  private FragmentStatsBinding(@NonNull ConstraintLayout rootView, @NonNull LineChart chartAmper,
      @NonNull LineChart chartTemp, @NonNull LineChart chartVolt, @NonNull LineChart chartmAh,
      @NonNull View horizontalSeperator, @NonNull Button savedButton,
      @NonNull Button statsRecordButton, @NonNull TextView titleStatsPage,
      @NonNull View verticalSeperator) {
    this.rootView = rootView;
    this.chartAmper = chartAmper;
    this.chartTemp = chartTemp;
    this.chartVolt = chartVolt;
    this.chartmAh = chartmAh;
    this.horizontalSeperator = horizontalSeperator;
    this.savedButton = savedButton;
    this.statsRecordButton = statsRecordButton;
    this.titleStatsPage = titleStatsPage;
    this.verticalSeperator = verticalSeperator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the layout's own root rather than the
    // parent, while the parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_stats, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks children up in a fixed order and stops at the first one missing; the cast and
   * construction happen only after all nine lookups succeed. Example: if chartTemp and chartVolt
   * are both absent, id still holds R.id.chartTemp at the break, so only chartTemp is named in the
   * exception.
   */
  @NonNull
  public static FragmentStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chartAmper;
      LineChart chartAmper = ViewBindings.findChildViewById(rootView, id);
      if (chartAmper == null) {
        break missingId;
      }

      id = R.id.chartTemp;
      LineChart chartTemp = ViewBindings.findChildViewById(rootView, id);
      if (chartTemp == null) {
        break missingId;
      }

      id = R.id.chartVolt;
      LineChart chartVolt = ViewBindings.findChildViewById(rootView, id);
      if (chartVolt == null) {
        break missingId;
      }

      id = R.id.chartmAh;
      LineChart chartmAh = ViewBindings.findChildViewById(rootView, id);
      if (chartmAh == null) {
        break missingId;
      }

      id = R.id.horizontal_seperator;
      View horizontalSeperator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeperator == null) {
        break missingId;
      }

      id = R.id.savedButton;
      Button savedButton = ViewBindings.findChildViewById(rootView, id);
      if (savedButton == null) {
        break missingId;
      }

      id = R.id.statsRecordButton;
      Button statsRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (statsRecordButton == null) {
        break missingId;
      }

      id = R.id.titleStatsPage;
      TextView titleStatsPage = ViewBindings.findChildViewById(rootView, id);
      if (titleStatsPage == null) {
        break missingId;
      }

      id = R.id.vertical_seperator;
      View verticalSeperator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeperator == null) {
        break missingId;
      }

      return new FragmentStatsBinding((ConstraintLayout) rootView, chartAmper, chartTemp, chartVolt,
          chartmAh, horizontalSeperator, savedButton, statsRecordButton, titleStatsPage,
          verticalSeperator);
    }
    // Turns the int id into its full resource name so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
