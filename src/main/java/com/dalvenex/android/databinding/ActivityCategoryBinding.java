/*
 * Holds typed references to the views of the activity_category layout: nested FrameLayouts, a
 * LinearLayout and a MaterialSearchView. inflate builds the layout unattached, optionally adds it
 * to a parent, and passes it to bind. bind resolves each child ID in turn and throws a
 * NullPointerException naming the first one missing.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalvenex.android.R;

/**
 * Immutable; only bind creates instances, after every child lookup has succeeded.
 */
public final class ActivityCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child frame found by its own ID, separate from the root frame held in activityCategoryRoot.
   */
  @NonNull
  public final FrameLayout activityCategoryFrameLayout;

  @NonNull
  public final FrameLayout activityCategoryRoot;

  @NonNull
  public final LinearLayout categoryContent;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final MaterialSearchView searchView;

  private ActivityCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityCategoryFrameLayout,
      @NonNull FrameLayout activityCategoryRoot, @NonNull LinearLayout categoryContent,
      @NonNull FrameLayout fragmentContainer, @NonNull MaterialSearchView searchView) {
    this.rootView = rootView;
    this.activityCategoryFrameLayout = activityCategoryFrameLayout;
    this.activityCategoryRoot = activityCategoryRoot;
    this.categoryContent = categoryContent;
    this.fragmentContainer = fragmentContainer;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout attributes are not applied against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four lookups run in order, and id always holds the one being tried. If both category_content
   * and search_view were absent, the message would name category_content.
   */
  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activityCategoryFrameLayout;
      FrameLayout activityCategoryFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCategoryFrameLayout == null) {
        break missingId;
      }

      // Cast, not searched: the root is itself this view, and a root of any other class throws
      // ClassCastException.
      FrameLayout activityCategoryRoot = (FrameLayout) rootView;

      id = R.id.category_content;
      LinearLayout categoryContent = ViewBindings.findChildViewById(rootView, id);
      if (categoryContent == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The result is cast to MaterialSearchView, so another view class under this ID throws
      // ClassCastException.
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as activityCategoryRoot.
      return new ActivityCategoryBinding((FrameLayout) rootView, activityCategoryFrameLayout,
          activityCategoryRoot, categoryContent, fragmentContainer, searchView);
    }
    // Only a break reaches here, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
