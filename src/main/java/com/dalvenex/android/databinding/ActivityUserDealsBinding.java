/*
 * Gives typed access to the activity_user_deals layout: a FrameLayout root, an inner FrameLayout,
 * two empty-state TextViews, a RecyclerView, a MaterialSearchView and a SwipeRefreshLayout.
 * inflate hands the new hierarchy to bind, which looks up each child by ID and builds the instance
 * through the private constructor, or throws when one is absent. The root appears both as the
 * private rootView and as the public activityUserDealsRoot.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalvenex.android.R;

public final class ActivityUserDealsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by ID below the root, unlike activityUserDealsRoot, which is the root itself; both are
   * FrameLayouts, so they are easy to confuse.
   */
  @NonNull
  public final FrameLayout activityUserDealsFrameLayout;

  @NonNull
  public final FrameLayout activityUserDealsRoot;

  @NonNull
  public final TextView articleEmpty;

  @NonNull
  public final TextView articleEmptySearch;

  @NonNull
  public final RecyclerView articlesRecyclerview;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Reached only from bind; every argument has passed a null check there.
   */
  private ActivityUserDealsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityUserDealsFrameLayout,
      @NonNull FrameLayout activityUserDealsRoot, @NonNull TextView articleEmpty,
      @NonNull TextView articleEmptySearch, @NonNull RecyclerView articlesRecyclerview,
      @NonNull MaterialSearchView searchView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.activityUserDealsFrameLayout = activityUserDealsFrameLayout;
    this.activityUserDealsRoot = activityUserDealsRoot;
    this.articleEmpty = articleEmpty;
    this.articleEmptySearch = articleEmptySearch;
    this.articlesRecyclerview = articlesRecyclerview;
    this.searchView = searchView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserDealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only for layout params; attaching happens separately so
   * the same code path serves both flag values.
   */
  @NonNull
  public static ActivityUserDealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_deals, parent, false);
    // Requires a non-null parent when true; the one-argument overload passes false, so null never
    // reaches addView from there.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserDealsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activityUserDealsFrameLayout;
      FrameLayout activityUserDealsFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityUserDealsFrameLayout == null) {
        break missingId;
      }

      // Cast without a lookup; a root of another class throws ClassCastException here, after the
      // first child has already been found.
      FrameLayout activityUserDealsRoot = (FrameLayout) rootView;

      id = R.id.article_empty;
      TextView articleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (articleEmpty == null) {
        break missingId;
      }

      id = R.id.article_empty_search;
      TextView articleEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (articleEmptySearch == null) {
        break missingId;
      }

      id = R.id.articles_recyclerview;
      // The generic lookup casts on assignment, so a differently typed view under
      // articles_recyclerview fails with ClassCastException rather than the missing-view message.
      RecyclerView articlesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecyclerview == null) {
        break missingId;
      }

      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityUserDealsBinding((FrameLayout) rootView, activityUserDealsFrameLayout,
          activityUserDealsRoot, articleEmpty, articleEmptySearch, articlesRecyclerview, searchView,
          swipeRefreshLayout);
    }
    // Reached only through a break, when id names the first absent view in lookup order; for
    // example, a layout lacking only search_view reports that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
