/*
 * Holds typed references to the twelve required children of the fragment_permission layout: one
 * MaterialButton, two MaterialCardViews, two ImageViews and seven MaterialTextViews. Apart from
 * the button and the top title, the children come in two parallel sets named battery and overlay.
 * An inflate overload inflates the layout and delegates to bind, which checks each child in
 * declaration order. The binding exists only when all twelve are found; otherwise a
 * NullPointerException names the first missing one.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evbetra.amperepro.R;

public final class FragmentPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonEnableFeatures;

  /**
   * Battery and overlay views have parallel names but are separate fields, each looked up by its
   * own ID, so renaming an ID in one set does not affect the other.
   */
  @NonNull
  public final MaterialCardView cardBatteryPermission;

  @NonNull
  public final MaterialCardView cardOverlayPermission;

  @NonNull
  public final ImageView imageBatteryIcon;

  @NonNull
  public final ImageView imageOverlayIcon;

  @NonNull
  public final MaterialTextView textBatteryDescription;

  @NonNull
  public final MaterialTextView textBatteryLabel;

  @NonNull
  public final MaterialTextView textBatteryTitle;

  @NonNull
  public final MaterialTextView textOverlayDescription;

  @NonNull
  public final MaterialTextView textOverlayLabel;

  @NonNull
  public final MaterialTextView textOverlayTitle;

  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Private so that bind, after null-checking all twelve children, is the only caller; the
   * arguments are stored unchanged.
   */
  private FragmentPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonEnableFeatures,
      @NonNull MaterialCardView cardBatteryPermission,
      @NonNull MaterialCardView cardOverlayPermission, @NonNull ImageView imageBatteryIcon,
      @NonNull ImageView imageOverlayIcon, @NonNull MaterialTextView textBatteryDescription,
      @NonNull MaterialTextView textBatteryLabel, @NonNull MaterialTextView textBatteryTitle,
      @NonNull MaterialTextView textOverlayDescription, @NonNull MaterialTextView textOverlayLabel,
      @NonNull MaterialTextView textOverlayTitle, @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.buttonEnableFeatures = buttonEnableFeatures;
    this.cardBatteryPermission = cardBatteryPermission;
    this.cardOverlayPermission = cardOverlayPermission;
    this.imageBatteryIcon = imageBatteryIcon;
    this.imageOverlayIcon = imageOverlayIcon;
    this.textBatteryDescription = textBatteryDescription;
    this.textBatteryLabel = textBatteryLabel;
    this.textBatteryTitle = textBatteryTitle;
    this.textOverlayDescription = textOverlayDescription;
    this.textOverlayLabel = textOverlayLabel;
    this.textOverlayTitle = textOverlayTitle;
    this.textTitle = textTitle;
  }

  /**
   * Returns the root given to bind, typed as ConstraintLayout to match the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must place the root and supplies its
   * layout params.
   */
  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params, because inflate is always told not to attach. Attachment
   * happens through addView when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the lookups is the order of the error checks. With textBatteryLabel and
   * textOverlayLabel both absent, the battery one is reported, because it is looked up first.
   */
  @NonNull
  public static FragmentPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.buttonEnableFeatures;
      MaterialButton buttonEnableFeatures = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnableFeatures == null) {
        break missingId;
      }

      id = R.id.cardBatteryPermission;
      MaterialCardView cardBatteryPermission = ViewBindings.findChildViewById(rootView, id);
      if (cardBatteryPermission == null) {
        break missingId;
      }

      id = R.id.cardOverlayPermission;
      MaterialCardView cardOverlayPermission = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlayPermission == null) {
        break missingId;
      }

      id = R.id.imageBatteryIcon;
      ImageView imageBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageBatteryIcon == null) {
        break missingId;
      }

      id = R.id.imageOverlayIcon;
      ImageView imageOverlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlayIcon == null) {
        break missingId;
      }

      id = R.id.textBatteryDescription;
      MaterialTextView textBatteryDescription = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryDescription == null) {
        break missingId;
      }

      id = R.id.textBatteryLabel;
      MaterialTextView textBatteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryLabel == null) {
        break missingId;
      }

      id = R.id.textBatteryTitle;
      MaterialTextView textBatteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryTitle == null) {
        break missingId;
      }

      id = R.id.textOverlayDescription;
      MaterialTextView textOverlayDescription = ViewBindings.findChildViewById(rootView, id);
      if (textOverlayDescription == null) {
        break missingId;
      }

      id = R.id.textOverlayLabel;
      MaterialTextView textOverlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (textOverlayLabel == null) {
        break missingId;
      }

      id = R.id.textOverlayTitle;
      MaterialTextView textOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOverlayTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast throws ClassCastException unless
      // the root is a ConstraintLayout.
      return new FragmentPermissionBinding((ConstraintLayout) rootView, buttonEnableFeatures,
          cardBatteryPermission, cardOverlayPermission, imageBatteryIcon, imageOverlayIcon,
          textBatteryDescription, textBatteryLabel, textBatteryTitle, textOverlayDescription,
          textOverlayLabel, textOverlayTitle, textTitle);
    }
    // E.g. "com.evbetra.amperepro:id/textOverlayLabel" if that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // If only textTitle is missing, all eleven earlier lookups pass, id ends as R.id.textTitle,
    // and the message names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
