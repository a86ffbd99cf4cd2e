/*
 * Binds item_thme, a CardView holding a theme-name text view and a WaveViewOnlyfans view, to two
 * public fields. inflate builds the card from the resource and hands its root to bind, which
 * requires both children and a CardView root before building the instance.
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

import com.evbetra.amperepro.R;
import com.evbetra.amperepro.view.animation.WaveViewOnlyfans;

public final class ItemThmeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvThemeName;

  /**
   * Typed as WaveViewOnlyfans, so the layout element with id waveView must be that class or a
   * subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final WaveViewOnlyfans waveView;

  private ItemThmeBinding(@NonNull CardView rootView, @NonNull TextView tvThemeName,
      @NonNull WaveViewOnlyfans waveView) {
    this.rootView = rootView;
    this.tvThemeName = tvThemeName;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThmeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent provide layout params while bind still receives the
    // card, not the parent.
    View root = inflater.inflate(R.layout.item_thme, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThmeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // tvThemeName is checked first; if both children are absent the exception names tvThemeName,
    // and waveView is never searched.
    missingId: {
      id = R.id.tvThemeName;
      TextView tvThemeName = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeName == null) {
        break missingId;
      }

      id = R.id.waveView;
      WaveViewOnlyfans waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      return new ItemThmeBinding((CardView) rootView, tvThemeName, waveView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
