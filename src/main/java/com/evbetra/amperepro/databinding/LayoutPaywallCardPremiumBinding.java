/*
 * Binds the layout_paywall_card_premium card: a radio button, label, description, price and
 * monthly-equivalent text views, and a feature-list LinearLayout, all inside a ConstraintLayout.
 * inflate creates the tree from the resource and passes its root to bind, which requires all six
 * children before building the instance. The private constructor is called only from bind, so
 * every instance holds six non-null views plus the root.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbetra.amperepro.R;

public final class LayoutPaywallCardPremiumBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so another root element type raises
   * ClassCastException after the lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Filled from R.id.feature_list and typed as LinearLayout, so callers get ViewGroup methods such
   * as addView without a cast.
   */
  @NonNull
  public final LinearLayout featureList;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView monthlyEquivalent;

  @NonNull
  public final TextView price;

  @NonNull
  public final RadioButton radioPremium;

  private LayoutPaywallCardPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull LinearLayout featureList, @NonNull TextView label,
      @NonNull TextView monthlyEquivalent, @NonNull TextView price,
      @NonNull RadioButton radioPremium) {
    this.rootView = rootView;
    this.description = description;
    this.featureList = featureList;
    this.label = label;
    this.monthlyEquivalent = monthlyEquivalent;
    this.price = price;
    this.radioPremium = radioPremium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaywallCardPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaywallCardPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent provide layout params while bind still receives the card's own
    // root.
    View root = inflater.inflate(R.layout.layout_paywall_card_premium, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups run in a fixed order, radioPremium last; ids shared with the ads-free card resolve
   * to this card's views because the search stays inside rootView. Example: if only radioPremium
   * is absent, five lookups succeed before the break and the message names radioPremium.
   */
  @NonNull
  public static LayoutPaywallCardPremiumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.feature_list;
      LinearLayout featureList = ViewBindings.findChildViewById(rootView, id);
      if (featureList == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.monthly_equivalent;
      TextView monthlyEquivalent = ViewBindings.findChildViewById(rootView, id);
      if (monthlyEquivalent == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.radioPremium;
      RadioButton radioPremium = ViewBindings.findChildViewById(rootView, id);
      if (radioPremium == null) {
        break missingId;
      }

      return new LayoutPaywallCardPremiumBinding((ConstraintLayout) rootView, description,
          featureList, label, monthlyEquivalent, price, radioPremium);
    }
    // Converts the id of the failed lookup into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
