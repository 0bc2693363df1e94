/*
 * Binds the toolbar_search layout: a Toolbar root containing a RelativeLayout, an EditText and a
 * clear ImageView. inflate creates the tree and defers to bind, which checks the three children in
 * order (search, search_clear, toolbar_search_layout) and stops at the first one absent. The root
 * Toolbar serves as both getRoot and the toolbarSearch field.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

public final class ToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final EditText search;

  @NonNull
  public final ImageView searchClear;

  @NonNull
  public final Toolbar toolbarSearch;

  @NonNull
  public final RelativeLayout toolbarSearchLayout;

  /**
   * Private; bind constructs it only once all three children have been found.
   */
  private ToolbarSearchBinding(@NonNull Toolbar rootView, @NonNull EditText search,
      @NonNull ImageView searchClear, @NonNull Toolbar toolbarSearch,
      @NonNull RelativeLayout toolbarSearchLayout) {
    this.rootView = rootView;
    this.search = search;
    this.searchClear = searchClear;
    this.toolbarSearch = toolbarSearch;
    this.toolbarSearchLayout = toolbarSearchLayout;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the inflated toolbar, not the parent, because attach is done separately
    // and only on request.
    View root = inflater.inflate(R.layout.toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and each first stores its ID in id, so the thrown message
      // always names the earliest missing child.
      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_clear;
      ImageView searchClear = ViewBindings.findChildViewById(rootView, id);
      if (searchClear == null) {
        break missingId;
      }

      // The root is cast only after the first two children are found; if either is missing, the
      // missing-view exception is thrown and this cast never runs.
      Toolbar toolbarSearch = (Toolbar) rootView;

      id = R.id.toolbar_search_layout;
      RelativeLayout toolbarSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchLayout == null) {
        break missingId;
      }

      return new ToolbarSearchBinding((Toolbar) rootView, search, searchClear, toolbarSearch,
          toolbarSearchLayout);
    }
    // Reached only by a break out of the block above, when id still holds the ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
