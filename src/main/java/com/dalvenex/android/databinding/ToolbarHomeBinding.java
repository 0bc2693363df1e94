/*
 * Binds the toolbar_home layout, a Toolbar root carrying an image and a title, to typed fields.
 * The inflate overloads create the views and hand them to bind. bind resolves both children by ID
 * and fails with a NullPointerException naming the first one it cannot find. The root Toolbar is
 * stored twice, as rootView and as toolbarHome.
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

public final class ToolbarHomeBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarHome;

  @NonNull
  public final ImageView toolbarHomeImage;

  @NonNull
  public final TextView toolbarHomeTitle;

  /**
   * Only reached from bind, after both children were found, so every field is non-null.
   */
  private ToolbarHomeBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbarHome,
      @NonNull ImageView toolbarHomeImage, @NonNull TextView toolbarHomeTitle) {
    this.rootView = rootView;
    this.toolbarHome = toolbarHome;
    this.toolbarHomeImage = toolbarHomeImage;
    this.toolbarHomeTitle = toolbarHomeTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the toolbar itself; manual addView then
    // attaches it only when the caller asks.
    View root = inflater.inflate(R.layout.toolbar_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarHomeBinding bind(@NonNull View rootView) {
    Toolbar toolbarHome = (Toolbar) rootView;
    int id;
    // id is set before every lookup, so on break it holds the ID that failed; with the image
    // missing the error names toolbar_home_image and the title is never searched.
    missingId: {
      id = R.id.toolbar_home_image;
      ImageView toolbarHomeImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHomeImage == null) {
        break missingId;
      }

      id = R.id.toolbar_home_title;
      TextView toolbarHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHomeTitle == null) {
        break missingId;
      }

      return new ToolbarHomeBinding((Toolbar) rootView, toolbarHome, toolbarHomeImage,
          toolbarHomeTitle);
    }
    // The numeric ID is turned into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
