/*
 * Binds the layout_paywall_card_ads_free card: a radio button with label, description, price and
 * monthly-equivalent text views inside a ConstraintLayout. inflate creates the tree from the
 * resource and passes its root to bind, which requires all five children before building the
 * instance. Fields are final, so a binding always refers to the views of the one tree it was
 * created for.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbetra.amperepro.R;

public final class LayoutPaywallCardAdsFreeBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's root element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView label;

  /**
   * Filled from R.id.monthly_equivalent, the underscore id mapped to a camel-case name.
   */
  @NonNull
  public final TextView monthlyEquivalent;

  @NonNull
  public final TextView price;

  @NonNull
  public final RadioButton radioAdsFree;

  private LayoutPaywallCardAdsFreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView label,
      @NonNull TextView monthlyEquivalent, @NonNull TextView price,
      @NonNull RadioButton radioAdsFree) {
    this.rootView = rootView;
    this.description = description;
    this.label = label;
    this.monthlyEquivalent = monthlyEquivalent;
    this.price = price;
    this.radioAdsFree = radioAdsFree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaywallCardAdsFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaywallCardAdsFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; false keeps the returned view the card's own root.
    View root = inflater.inflate(R.layout.layout_paywall_card_ads_free, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ids description, label, monthly_equivalent and price are also used by the premium card
   * layout; lookups are confined to rootView, so each binding gets its own card's views. Example:
   * if price is absent, description, label and monthly_equivalent are found, the break leaves id
   * at R.id.price, and radioAdsFree is never searched.
   */
  @NonNull
  public static LayoutPaywallCardAdsFreeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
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

      id = R.id.radioAdsFree;
      RadioButton radioAdsFree = ViewBindings.findChildViewById(rootView, id);
      if (radioAdsFree == null) {
        break missingId;
      }

      return new LayoutPaywallCardAdsFreeBinding((ConstraintLayout) rootView, description, label,
          monthlyEquivalent, price, radioAdsFree);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
