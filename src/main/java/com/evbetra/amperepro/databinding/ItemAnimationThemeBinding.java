/*
 * Wraps the item_animation_theme layout, whose root is a MaterialCardView holding one FrameLayout,
 * so callers reach the preview frame without their own lookups. inflate creates the tree and
 * passes it to bind, which fails if the frame is missing.
 */
package com.evbetra.amperepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.evbetra.amperepro.R;

public final class ItemAnimationThemeBinding implements ViewBinding {
  /**
   * bind casts the root to MaterialCardView, so the layout's root element must be a card of that
   * type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout frameCardAnimationPreview;

  private ItemAnimationThemeBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout frameCardAnimationPreview) {
    this.rootView = rootView;
    this.frameCardAnimationPreview = frameCardAnimationPreview;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimationThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimationThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below when asked for.
    View root = inflater.inflate(R.layout.item_animation_theme, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimationThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.frameCardAnimationPreview;
      FrameLayout frameCardAnimationPreview = ViewBindings.findChildViewById(rootView, id);
      if (frameCardAnimationPreview == null) {
        break missingId;
      }

      return new ItemAnimationThemeBinding((MaterialCardView) rootView,
          frameCardAnimationPreview);
    }
    // With a single lookup, any failure here always names frameCardAnimationPreview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
