/*
 * Holds typed references to the four required children of the fragment_onboarding layout: a
 * MaterialButton, an ImageView and two MaterialTextViews. An inflate overload inflates the layout
 * and hands the root to bind. bind finds each child by ID in order and either builds the immutable
 * binding or throws, naming the first child it could not find.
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
import com.google.android.material.textview.MaterialTextView;
import com.evbetra.amperepro.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialTextView textSlogan;

  @NonNull
  public final MaterialTextView textSmallSlogan;

  /**
   * Reachable only through bind, so every reference stored here has already passed a null check.
   */
  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull ImageView image,
      @NonNull MaterialTextView textSlogan, @NonNull MaterialTextView textSmallSlogan) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.image = image;
    this.textSlogan = textSlogan;
    this.textSmallSlogan = textSmallSlogan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the returned root has no container layout params until
   * the caller adds it somewhere.
   */
  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate never attaches the root itself; parent only supplies layout params. addView runs only
   * when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.buttonNext;
      MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textSlogan;
      MaterialTextView textSlogan = ViewBindings.findChildViewById(rootView, id);
      if (textSlogan == null) {
        break missingId;
      }

      id = R.id.textSmallSlogan;
      MaterialTextView textSmallSlogan = ViewBindings.findChildViewById(rootView, id);
      if (textSmallSlogan == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, so any other root type fails here with
      // ClassCastException after all four lookups have passed.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, buttonNext, image,
          textSlogan, textSmallSlogan);
    }
    // E.g. "com.evbetra.amperepro:id/image" when the image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // With only textSmallSlogan missing, three lookups pass, id is set to R.id.textSmallSlogan,
    // and the exception names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
