/*
 * Holds typed references to the children of the fragment_info layout: one RecyclerView, three
 * ImageButtons, four TextViews, one LinearLayout and one ProgressBar. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up each child by ID in a fixed order
 * and builds the binding only when all ten are found. Every field is final and set once in the
 * private constructor, so bind is the only way to get an instance, and a missing child stops
 * binding with a NullPointerException naming it.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbetra.amperepro.R;

public final class FragmentInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers see the root typed as
   * ConstraintLayout rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView batteryInfoRecyclerView;

  @NonNull
  public final ImageButton batteryLifeTimeButton;

  @NonNull
  public final TextView currentTextView;

  @NonNull
  public final LinearLayout frameLayout;

  @NonNull
  public final TextView maxTextView;

  @NonNull
  public final TextView minTextView;

  @NonNull
  public final ImageButton premiumIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton settings;

  @NonNull
  public final TextView titleInfoPage;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * the constructor itself stores the references without checking them.
   */
  private FragmentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView batteryInfoRecyclerView, @NonNull ImageButton batteryLifeTimeButton,
      @NonNull TextView currentTextView, @NonNull LinearLayout frameLayout,
      @NonNull TextView maxTextView, @NonNull TextView minTextView,
      @NonNull ImageButton premiumIcon, @NonNull ProgressBar progressBar,
      @NonNull ImageButton settings, @NonNull TextView titleInfoPage) {
    this.rootView = rootView;
    this.batteryInfoRecyclerView = batteryInfoRecyclerView;
    this.batteryLifeTimeButton = batteryLifeTimeButton;
    this.currentTextView = currentTextView;
    this.frameLayout = frameLayout;
    this.maxTextView = maxTextView;
    this.minTextView = minTextView;
    this.premiumIcon = premiumIcon;
    this.progressBar = progressBar;
    this.settings = settings;
    this.titleInfoPage = titleInfoPage;
  }

  /**
   * Returns the root that was passed to bind; the ViewBinding interface requires it so that code
   * written against ViewBinding can reach the layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the root take that container's layout params, while false keeps inflate
   * from attaching it; addView then runs only on request, so attachToParent true with a null
   * parent throws there.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so after a break id names the view that failed. Lookups
   * follow field order, so when batteryInfoRecyclerView and settings are both absent, only
   * batteryInfoRecyclerView is reported.
   */
  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.batteryInfoRecyclerView;
      RecyclerView batteryInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (batteryInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.batteryLifeTimeButton;
      ImageButton batteryLifeTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (batteryLifeTimeButton == null) {
        break missingId;
      }

      id = R.id.currentTextView;
      TextView currentTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentTextView == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      LinearLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.maxTextView;
      TextView maxTextView = ViewBindings.findChildViewById(rootView, id);
      if (maxTextView == null) {
        break missingId;
      }

      id = R.id.minTextView;
      TextView minTextView = ViewBindings.findChildViewById(rootView, id);
      if (minTextView == null) {
        break missingId;
      }

      id = R.id.premiumIcon;
      ImageButton premiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.titleInfoPage;
      TextView titleInfoPage = ViewBindings.findChildViewById(rootView, id);
      if (titleInfoPage == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException unless
      // rootView is a ConstraintLayout, so bind accepts only a root of that type.
      return new FragmentInfoBinding((ConstraintLayout) rootView, batteryInfoRecyclerView,
          batteryLifeTimeButton, currentTextView, frameLayout, maxTextView, minTextView,
          premiumIcon, progressBar, settings, titleInfoPage);
    }
    // Yields the package:type/entry form, e.g. "com.evbetra.amperepro:id/settings", so the message
    // names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // If only currentTextView is absent, the first two lookups pass, id becomes
    // R.id.currentTextView, the null check breaks out, and this throw names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
