/*
 * Binds the fragment_pushfilter_categories layout, a RelativeLayout root holding one required
 * RecyclerView. inflate builds the tree and calls bind, which looks the list up by id and throws
 * when it is absent.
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
 * View binding for the fragment_pushfilter_categories layout.
 */
public final class FragmentPushfilterCategoriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView pushfilterRecyclerview;

  private FragmentPushfilterCategoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView pushfilterRecyclerview) {
    this.rootView = rootView;
    this.pushfilterRecyclerview = pushfilterRecyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushfilterCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushfilterCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pushfilter_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushfilterCategoriesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The only checked lookup, so any break from the block means pushfilter_recyclerview is
      // missing.
      id = R.id.pushfilter_recyclerview;
      RecyclerView pushfilterRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterRecyclerview == null) {
        break missingId;
      }

      // The root cast runs only after the list was found, so a missing list is reported first; a
      // root of another type throws ClassCastException here.
      return new FragmentPushfilterCategoriesBinding((RelativeLayout) rootView,
          pushfilterRecyclerview);
    }
    // Reached only for the missing list; its id is turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
