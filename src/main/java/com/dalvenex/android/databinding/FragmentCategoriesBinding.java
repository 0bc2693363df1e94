/*
 * Binds the fragment_categories layout, whose root must be a RelativeLayout holding a RecyclerView
 * with id categories_recyclerview. The inflate overloads build the tree and pass its root to bind,
 * which checks that one child and builds the instance.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * View binding for the fragment_categories layout.
 */
public final class FragmentCategoriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView categoriesRecyclerview;

  /**
   * The root view itself rather than a child, so this field and rootView refer to the same object.
   */
  @NonNull
  public final RelativeLayout swipeRefreshLayout;

  private FragmentCategoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView categoriesRecyclerview,
      @NonNull RelativeLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.categoriesRecyclerview = categoriesRecyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching happens below, so attachToParent true
    // with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.categories_recyclerview;
      RecyclerView categoriesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerview == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so this step cannot break out of the
      // block; a root of another type throws ClassCastException here.
      RelativeLayout swipeRefreshLayout = (RelativeLayout) rootView;

      return new FragmentCategoriesBinding((RelativeLayout) rootView, categoriesRecyclerview,
          swipeRefreshLayout);
    }
    // Reached only when categories_recyclerview is missing, since that is the sole checked lookup;
    // getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
