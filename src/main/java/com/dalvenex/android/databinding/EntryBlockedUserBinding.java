/*
 * Gives typed access to the entry_blocked_user layout: a LinearLayout root plus an ImageView, a
 * ShapeableImageView, a plain View and a TextView found by ID. bind checks each lookup and builds
 * the instance through the private constructor, and both inflate overloads end there. The root is
 * held twice, privately as rootView and publicly as the field named root.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.R;

public final class EntryBlockedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnReleaseUser;

  @NonNull
  public final ShapeableImageView ivUserImage;

  /**
   * Same object as rootView; bind fills it by casting, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as plain View, so any view class under separatorView is accepted without a cast failure.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView tvUsername;

  private EntryBlockedUserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnReleaseUser, @NonNull ShapeableImageView ivUserImage,
      @NonNull LinearLayout root, @NonNull View separatorView, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnReleaseUser = btnReleaseUser;
    this.ivUserImage = ivUserImage;
    this.root = root;
    this.separatorView = separatorView;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryBlockedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so parent supplies layout params only; attaching happens
   * through addView, which needs a non-null parent.
   */
  @NonNull
  public static EntryBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.entry_blocked_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntryBlockedUserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id holding the ID just searched; success returns from
    // inside the block.
    missingId: {
      id = R.id.btnReleaseUser;
      ImageView btnReleaseUser = ViewBindings.findChildViewById(rootView, id);
      if (btnReleaseUser == null) {
        break missingId;
      }

      id = R.id.ivUserImage;
      ShapeableImageView ivUserImage = ViewBindings.findChildViewById(rootView, id);
      if (ivUserImage == null) {
        break missingId;
      }

      // The cast happens between the second and third lookups, so a root that is not a
      // LinearLayout throws ClassCastException only if btnReleaseUser and ivUserImage were found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      return new EntryBlockedUserBinding((LinearLayout) rootView, btnReleaseUser, ivUserImage, root,
          separatorView, tvUsername);
    }
    // For example, a layout lacking only tvUsername yields a message ending in id/tvUsername.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
