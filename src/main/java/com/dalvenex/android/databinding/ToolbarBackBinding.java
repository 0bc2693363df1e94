/*
 * Wraps the toolbar_back layout, whose root is itself a Toolbar holding a share image and a title
 * text, and exposes those views as fields. Either inflate overload builds the view tree and passes
 * it to bind. bind looks up each required child and throws if one is absent, so a returned binding
 * never holds a null view. getRoot returns the same Toolbar object that is stored as toolbarBack.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

public final class ToolbarBackBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarBack;

  @NonNull
  public final ImageView toolbarBackShare;

  @NonNull
  public final TextView toolbarBackTitle;

  /**
   * Private, so bind is the only way to create an instance, and it does so only after every child
   * lookup has succeeded.
   */
  private ToolbarBackBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbarBack,
      @NonNull ImageView toolbarBackShare, @NonNull TextView toolbarBackTitle) {
    this.rootView = rootView;
    this.toolbarBack = toolbarBack;
    this.toolbarBackShare = toolbarBackShare;
    this.toolbarBackTitle = toolbarBackTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated toolbar itself rather than the
    // parent, which is what bind needs; the parent still supplies layout params, and it is
    // attached afterwards only when requested.
    View root = inflater.inflate(R.layout.toolbar_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBackBinding bind(@NonNull View rootView) {
    // The cast fails with ClassCastException before any lookup if the root is not a Toolbar.
    Toolbar toolbarBack = (Toolbar) rootView;
    int id;
    // Each lookup writes its ID into id before searching, so breaking out leaves id naming the
    // first child not found; e.g. share found but title absent, the message names
    // toolbar_back_title.
    missingId: {
      id = R.id.toolbar_back_share;
      ImageView toolbarBackShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackShare == null) {
        break missingId;
      }

      id = R.id.toolbar_back_title;
      TextView toolbarBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackTitle == null) {
        break missingId;
      }

      return new ToolbarBackBinding((Toolbar) rootView, toolbarBack, toolbarBackShare,
          toolbarBackTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
