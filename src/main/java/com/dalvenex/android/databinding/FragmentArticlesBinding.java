/*
 * Holds typed references to the views of the fragment_articles layout, so callers skip repeated id
 * lookups. Either inflate overload builds the view tree and hands its root to bind. bind can also
 * be called directly on a tree inflated elsewhere. It looks up each child by id and passes every
 * result to the private constructor. Ten views are optional and may be null, the other nine must
 * exist or bind throws, and the instance never re-reads the tree after it is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.widget.LikeView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

/**
 * View binding for the fragment_articles layout.
 */
public final class FragmentArticlesBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind never casts the root, so a root of any view type is accepted
   * here.
   */
  @NonNull
  private final View rootView;

  /**
   * Every field marked Nullable is looked up in bind without a null check, so it stays null when
   * the inflated tree has no view with its id; callers must test it before use.
   */
  @Nullable
  public final LinearLayout articleBottom;

  @Nullable
  public final ImageView articleComments;

  @Nullable
  public final TextView articleDeal;

  /**
   * Every field marked NonNull is checked in bind before the constructor runs, so a built instance
   * always has it set.
   */
  @NonNull
  public final TextView articleEmpty;

  @NonNull
  public final TextView articleEmptySearch;

  @Nullable
  public final ImageView articleFav;

  @Nullable
  public final LikeView articleLike;

  @Nullable
  public final ImageView articleNext;

  @Nullable
  public final ImageView articlePrev;

  @Nullable
  public final LinearLayout articleTmpEins;

  @Nullable
  public final LinearLayout articleTmpZwei;

  @Nullable
  public final ViewPager articleViewpager;

  @NonNull
  public final RecyclerView articlesRecyclerview;

  @NonNull
  public final TextView cookies;

  @NonNull
  public final LinearLayout cookiesLL;

  @NonNull
  public final ImageView imageCookie;

  @NonNull
  public final TextView linkDatenschutz;

  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind, which has already rejected a null for every NonNull
   * argument.
   */
  private FragmentArticlesBinding(@NonNull View rootView, @Nullable LinearLayout articleBottom,
      @Nullable ImageView articleComments, @Nullable TextView articleDeal,
      @NonNull TextView articleEmpty, @NonNull TextView articleEmptySearch,
      @Nullable ImageView articleFav, @Nullable LikeView articleLike, @Nullable ImageView articleNext,
      @Nullable ImageView articlePrev, @Nullable LinearLayout articleTmpEins,
      @Nullable LinearLayout articleTmpZwei, @Nullable ViewPager articleViewpager,
      @NonNull RecyclerView articlesRecyclerview, @NonNull TextView cookies,
      @NonNull LinearLayout cookiesLL, @NonNull ImageView imageCookie,
      @NonNull TextView linkDatenschutz, @NonNull ProgressBarCircularIndeterminate progress,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.articleBottom = articleBottom;
    this.articleComments = articleComments;
    this.articleDeal = articleDeal;
    this.articleEmpty = articleEmpty;
    this.articleEmptySearch = articleEmptySearch;
    this.articleFav = articleFav;
    this.articleLike = articleLike;
    this.articleNext = articleNext;
    this.articlePrev = articlePrev;
    this.articleTmpEins = articleTmpEins;
    this.articleTmpZwei = articleTmpZwei;
    this.articleViewpager = articleViewpager;
    this.articlesRecyclerview = articlesRecyclerview;
    this.cookies = cookies;
    this.cookiesLL = cookiesLL;
    this.imageCookie = imageCookie;
    this.linkDatenschutz = linkDatenschutz;
    this.progress = progress;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Returns the view that bind received, which is the freshly inflated root when the instance came
   * from inflate.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static FragmentArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from the root's layout
    // attributes, while attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_articles, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticlesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Optional views are fetched without a check; a missing one leaves its local null and the
      // block simply continues.
      LinearLayout articleBottom = ViewBindings.findChildViewById(rootView, R.id.article_bottom);

      ImageView articleComments = ViewBindings.findChildViewById(rootView, R.id.article_comments);

      TextView articleDeal = ViewBindings.findChildViewById(rootView, R.id.article_deal);

      // Required views are checked in this order, and the first null one stops the block, so later
      // ids are never searched. Example: if article_empty exists but article_empty_search does
      // not, id holds R.id.article_empty_search at the break and articles_recyclerview is not
      // looked up.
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

      ImageView articleFav = ViewBindings.findChildViewById(rootView, R.id.article_fav);

      LikeView articleLike = ViewBindings.findChildViewById(rootView, R.id.article_like);

      ImageView articleNext = ViewBindings.findChildViewById(rootView, R.id.article_next);

      ImageView articlePrev = ViewBindings.findChildViewById(rootView, R.id.article_prev);

      LinearLayout articleTmpEins = ViewBindings.findChildViewById(rootView, R.id.article_tmp_eins);

      LinearLayout articleTmpZwei = ViewBindings.findChildViewById(rootView, R.id.article_tmp_zwei);

      ViewPager articleViewpager = ViewBindings.findChildViewById(rootView, R.id.article_viewpager);

      id = R.id.articles_recyclerview;
      RecyclerView articlesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecyclerview == null) {
        break missingId;
      }

      id = R.id.cookies;
      TextView cookies = ViewBindings.findChildViewById(rootView, id);
      if (cookies == null) {
        break missingId;
      }

      id = R.id.cookiesLL;
      LinearLayout cookiesLL = ViewBindings.findChildViewById(rootView, id);
      if (cookiesLL == null) {
        break missingId;
      }

      id = R.id.image_cookie;
      ImageView imageCookie = ViewBindings.findChildViewById(rootView, id);
      if (imageCookie == null) {
        break missingId;
      }

      id = R.id.link_datenschutz;
      TextView linkDatenschutz = ViewBindings.findChildViewById(rootView, id);
      if (linkDatenschutz == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all nine required views were found; the optional ones are passed as
      // found, null or not.
      return new FragmentArticlesBinding(rootView, articleBottom, articleComments, articleDeal,
          articleEmpty, articleEmptySearch, articleFav, articleLike, articleNext, articlePrev,
          articleTmpEins, articleTmpZwei, articleViewpager, articlesRecyclerview, cookies,
          cookiesLL, imageCookie, linkDatenschutz, progress, swipeRefreshLayout);
    }
    // Runs only after a break; getResourceName turns the id held at that moment into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's NonNull result true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
