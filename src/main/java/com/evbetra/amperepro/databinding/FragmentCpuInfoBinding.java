/*
 * Gives typed access to the CPU info layout's chart and seven text views under a ScrollView root.
 * inflate builds the view unattached, optionally adds it to a parent, and passes it to bind. bind
 * looks each view up by id in field order and stops at the first one that is absent.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.evbetra.amperepro.R;

/**
 * Typed handles to R.layout.fragment_cpu_info. Each field is non-null once an instance exists.
 */
public final class FragmentCpuInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LineChart chartCpu;

  @NonNull
  public final TextView textViewAbis;

  @NonNull
  public final TextView textViewCores;

  @NonNull
  public final TextView textViewCpuTitle;

  @NonNull
  public final TextView textViewCurrentFreq;

  @NonNull
  public final TextView textViewMaxFreq;

  @NonNull
  public final TextView textViewPerCoreFreq;

  @NonNull
  public final TextView textViewRawCpuInfo;

  private FragmentCpuInfoBinding(@NonNull ScrollView rootView, @NonNull LineChart chartCpu,
      @NonNull TextView textViewAbis, @NonNull TextView textViewCores,
      @NonNull TextView textViewCpuTitle, @NonNull TextView textViewCurrentFreq,
      @NonNull TextView textViewMaxFreq, @NonNull TextView textViewPerCoreFreq,
      @NonNull TextView textViewRawCpuInfo) {
    this.rootView = rootView;
    this.chartCpu = chartCpu;
    this.textViewAbis = textViewAbis;
    this.textViewCores = textViewCores;
    this.textViewCpuTitle = textViewCpuTitle;
    this.textViewCurrentFreq = textViewCurrentFreq;
    this.textViewMaxFreq = textViewMaxFreq;
    this.textViewPerCoreFreq = textViewPerCoreFreq;
    this.textViewRawCpuInfo = textViewRawCpuInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCpuInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpuInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the returned view is the layout's own
    // root, which bind casts to ScrollView. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_cpu_info, parent, false);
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
  public static FragmentCpuInfoBinding bind(@NonNull View rootView) {
    int id;
    // This labelled block is a jump target: every null lookup breaks out with id still set to the
    // id just tried. For example, if textViewCores is missing, id holds R.id.textViewCores and the
    // later views are never looked up.
    missingId: {
      id = R.id.chartCpu;
      // findChildViewById searches below the root's direct children, so these views may sit at any
      // depth under the root.
      LineChart chartCpu = ViewBindings.findChildViewById(rootView, id);
      if (chartCpu == null) {
        break missingId;
      }

      id = R.id.textViewAbis;
      TextView textViewAbis = ViewBindings.findChildViewById(rootView, id);
      if (textViewAbis == null) {
        break missingId;
      }

      id = R.id.textViewCores;
      TextView textViewCores = ViewBindings.findChildViewById(rootView, id);
      if (textViewCores == null) {
        break missingId;
      }

      id = R.id.textViewCpuTitle;
      TextView textViewCpuTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewCpuTitle == null) {
        break missingId;
      }

      id = R.id.textViewCurrentFreq;
      TextView textViewCurrentFreq = ViewBindings.findChildViewById(rootView, id);
      if (textViewCurrentFreq == null) {
        break missingId;
      }

      id = R.id.textViewMaxFreq;
      TextView textViewMaxFreq = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaxFreq == null) {
        break missingId;
      }

      id = R.id.textViewPerCoreFreq;
      TextView textViewPerCoreFreq = ViewBindings.findChildViewById(rootView, id);
      if (textViewPerCoreFreq == null) {
        break missingId;
      }

      id = R.id.textViewRawCpuInfo;
      TextView textViewRawCpuInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewRawCpuInfo == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast needs the layout root to be a
      // ScrollView.
      return new FragmentCpuInfoBinding((ScrollView) rootView, chartCpu, textViewAbis,
          textViewCores, textViewCpuTitle, textViewCurrentFreq, textViewMaxFreq,
          textViewPerCoreFreq, textViewRawCpuInfo);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
