/*
 * Holds typed references to the sixteen children of the fragment_paywall layout: buttons, cards,
 * text views, a footer LinearLayout, a toggle group and two included card layouts. An inflate
 * overload inflates the layout and passes its root to bind, which resolves every child by ID in a
 * fixed order. The two included layouts are wrapped in their own binding objects, so this binding
 * contains two nested ones. Every field is final and set once, and a missing child stops binding
 * with a NullPointerException naming it.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.evbetra.amperepro.R;

public final class FragmentPaywallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonMonthly;

  @NonNull
  public final MaterialButton buttonStartTrial;

  @NonNull
  public final MaterialButton buttonYearly;

  @NonNull
  public final MaterialCardView cardAdsFree;

  @NonNull
  public final MaterialCardView cardPremium;

  @NonNull
  public final LinearLayout footerLinks;

  /**
   * Not a view but a binding object built from the view found under layoutAdsFree, so the included
   * layout's contents are reached through this object.
   */
  @NonNull
  public final LayoutPaywallCardAdsFreeBinding layoutAdsFree;

  /**
   * Built the same way as layoutAdsFree, from the view found under layoutPremium.
   */
  @NonNull
  public final LayoutPaywallCardPremiumBinding layoutPremium;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textPrivacy;

  @NonNull
  public final TextView textRestore;

  @NonNull
  public final TextView textTerms;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroupPeriod;

  /**
   * Private, so bind is the only source of instances; it receives the nested bindings already
   * built rather than the raw roots of the included layouts.
   */
  private FragmentPaywallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull MaterialButton buttonMonthly,
      @NonNull MaterialButton buttonStartTrial, @NonNull MaterialButton buttonYearly,
      @NonNull MaterialCardView cardAdsFree, @NonNull MaterialCardView cardPremium,
      @NonNull LinearLayout footerLinks, @NonNull LayoutPaywallCardAdsFreeBinding layoutAdsFree,
      @NonNull LayoutPaywallCardPremiumBinding layoutPremium, @NonNull TextView textCancel,
      @NonNull TextView textHeader, @NonNull TextView textPrivacy, @NonNull TextView textRestore,
      @NonNull TextView textTerms, @NonNull TextView textTitle,
      @NonNull MaterialButtonToggleGroup toggleGroupPeriod) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonMonthly = buttonMonthly;
    this.buttonStartTrial = buttonStartTrial;
    this.buttonYearly = buttonYearly;
    this.cardAdsFree = cardAdsFree;
    this.cardPremium = cardPremium;
    this.footerLinks = footerLinks;
    this.layoutAdsFree = layoutAdsFree;
    this.layoutPremium = layoutPremium;
    this.textCancel = textCancel;
    this.textHeader = textHeader;
    this.textPrivacy = textPrivacy;
    this.textRestore = textRestore;
    this.textTerms = textTerms;
    this.textTitle = textTitle;
    this.toggleGroupPeriod = toggleGroupPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller places the root and supplies its
   * layout params.
   */
  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to inflate, which never attaches the root itself; addView
   * runs only when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so the first missing child in that order decides the error. For
   * each included layout, the found root goes straight to the matching binding's bind before the
   * next lookup runs.
   */
  @NonNull
  public static FragmentPaywallBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonMonthly;
      MaterialButton buttonMonthly = ViewBindings.findChildViewById(rootView, id);
      if (buttonMonthly == null) {
        break missingId;
      }

      id = R.id.buttonStartTrial;
      MaterialButton buttonStartTrial = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartTrial == null) {
        break missingId;
      }

      id = R.id.buttonYearly;
      MaterialButton buttonYearly = ViewBindings.findChildViewById(rootView, id);
      if (buttonYearly == null) {
        break missingId;
      }

      id = R.id.cardAdsFree;
      MaterialCardView cardAdsFree = ViewBindings.findChildViewById(rootView, id);
      if (cardAdsFree == null) {
        break missingId;
      }

      id = R.id.cardPremium;
      MaterialCardView cardPremium = ViewBindings.findChildViewById(rootView, id);
      if (cardPremium == null) {
        break missingId;
      }

      id = R.id.footerLinks;
      LinearLayout footerLinks = ViewBindings.findChildViewById(rootView, id);
      if (footerLinks == null) {
        break missingId;
      }

      id = R.id.layoutAdsFree;
      // Typed as a plain View because only the include's root is needed here; its typed fields
      // live in the nested binding built next.
      View layoutAdsFree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdsFree == null) {
        break missingId;
      }
      // Built as soon as the include root passes its null check, ahead of every later lookup, so
      // its work happens even if a later child turns out to be missing.
      LayoutPaywallCardAdsFreeBinding binding_layoutAdsFree = LayoutPaywallCardAdsFreeBinding.bind(layoutAdsFree);

      id = R.id.layoutPremium;
      View layoutPremium = ViewBindings.findChildViewById(rootView, id);
      if (layoutPremium == null) {
        break missingId;
      }
      LayoutPaywallCardPremiumBinding binding_layoutPremium = LayoutPaywallCardPremiumBinding.bind(layoutPremium);

      id = R.id.textCancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.textHeader;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      id = R.id.textPrivacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      id = R.id.textRestore;
      TextView textRestore = ViewBindings.findChildViewById(rootView, id);
      if (textRestore == null) {
        break missingId;
      }

      id = R.id.textTerms;
      TextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toggleGroupPeriod;
      MaterialButtonToggleGroup toggleGroupPeriod = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupPeriod == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the cast throws ClassCastException unless
      // the root is a ConstraintLayout.
      return new FragmentPaywallBinding((ConstraintLayout) rootView, buttonClose, buttonMonthly,
          buttonStartTrial, buttonYearly, cardAdsFree, cardPremium, footerLinks,
          binding_layoutAdsFree, binding_layoutPremium, textCancel, textHeader, textPrivacy,
          textRestore, textTerms, textTitle, toggleGroupPeriod);
    }
    // E.g. "com.evbetra.amperepro:id/toggleGroupPeriod" if the period toggle is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // If cardPremium and textTerms are both absent, the break at cardPremium comes first, so only
    // cardPremium is named; textTerms shows up only once cardPremium is present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
