/*
 * Gives typed access to the fragment_theme layout: a chosen-animation card and frame, a vertical
 * guideline, a RecyclerView of animations and four text views. inflate builds the tree from the
 * layout resource and passes its root to bind; bind can also wrap a tree created elsewhere. The
 * private constructor, called only from bind after all eight children are found, sets every final
 * field once, so each reference stays tied to that one tree.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.evbetra.amperepro.R;

public final class FragmentThemeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardChosenAnimation;

  @NonNull
  public final FrameLayout frameChosenAnimation;

  /**
   * Filled from R.id.guideline_vertical_split, the underscore id mapped to a camel-case field
   * name.
   */
  @NonNull
  public final Guideline guidelineVerticalSplit;

  @NonNull
  public final RecyclerView recyclerViewAnimations;

  @NonNull
  public final TextView textViewAnimationDescription;

  @NonNull
  public final TextView textViewAnimationName;

  @NonNull
  public final TextView textViewAnimationsTitle;

  @NonNull
  public final TextView textViewNoAnimationChosen;

  private FragmentThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardChosenAnimation, @NonNull FrameLayout frameChosenAnimation,
      @NonNull Guideline guidelineVerticalSplit, @NonNull RecyclerView recyclerViewAnimations,
      @NonNull TextView textViewAnimationDescription, @NonNull TextView textViewAnimationName,
      @NonNull TextView textViewAnimationsTitle, @NonNull TextView textViewNoAnimationChosen) {
    this.rootView = rootView;
    this.cardChosenAnimation = cardChosenAnimation;
    this.frameChosenAnimation = frameChosenAnimation;
    this.guidelineVerticalSplit = guidelineVerticalSplit;
    this.recyclerViewAnimations = recyclerViewAnimations;
    this.textViewAnimationDescription = textViewAnimationDescription;
    this.textViewAnimationName = textViewAnimationName;
    this.textViewAnimationsTitle = textViewAnimationsTitle;
    this.textViewNoAnimationChosen = textViewNoAnimationChosen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root's layout attributes get no parent to be
    // applied against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params; false keeps the returned
    // view the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_theme, parent, false);
    // Calling with attachToParent true and a null parent fails at addView with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first null ends the block, so no partly filled binding is
   * ever returned. Example: if only textViewAnimationName is absent, the first five lookups
   * succeed, the sixth breaks out, and later children are never searched.
   */
  @NonNull
  public static FragmentThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cardChosenAnimation;
      MaterialCardView cardChosenAnimation = ViewBindings.findChildViewById(rootView, id);
      if (cardChosenAnimation == null) {
        break missingId;
      }

      id = R.id.frameChosenAnimation;
      FrameLayout frameChosenAnimation = ViewBindings.findChildViewById(rootView, id);
      if (frameChosenAnimation == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_split;
      Guideline guidelineVerticalSplit = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalSplit == null) {
        break missingId;
      }

      id = R.id.recyclerViewAnimations;
      RecyclerView recyclerViewAnimations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAnimations == null) {
        break missingId;
      }

      id = R.id.textViewAnimationDescription;
      TextView textViewAnimationDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewAnimationDescription == null) {
        break missingId;
      }

      id = R.id.textViewAnimationName;
      TextView textViewAnimationName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAnimationName == null) {
        break missingId;
      }

      id = R.id.textViewAnimationsTitle;
      TextView textViewAnimationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAnimationsTitle == null) {
        break missingId;
      }

      id = R.id.textViewNoAnimationChosen;
      TextView textViewNoAnimationChosen = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoAnimationChosen == null) {
        break missingId;
      }

      return new FragmentThemeBinding((ConstraintLayout) rootView, cardChosenAnimation,
          frameChosenAnimation, guidelineVerticalSplit, recyclerViewAnimations,
          textViewAnimationDescription, textViewAnimationName, textViewAnimationsTitle,
          textViewNoAnimationChosen);
    }
    // Resolves the id of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with that name, e.g. "Missing required view with ID:
    // <package>:id/textViewAnimationName", reported as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
