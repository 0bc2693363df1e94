/*
 * Gives typed, non-null references to the views of the activity_article layout, including a
 * ViewPager, a LikeView from the Facebook share library and a circular progress bar. inflate
 * creates the layout unattached, optionally adds it to the given parent, and passes the root to
 * bind. bind checks each child ID in turn. It either returns a binding holding all of them or
 * throws a NullPointerException naming the first ID it could not find. The root FrameLayout is
 * stored twice, as the value of getRoot() and as activityArticleRoot.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.widget.LikeView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

/**
 * Immutable after construction; instances come only from bind, called through inflate or directly
 * on an existing view.
 */
public final class ActivityArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activityArticleLinearLayout;

  @NonNull
  public final FrameLayout activityArticleRoot;

  @NonNull
  public final LinearLayout articleBottom;

  @NonNull
  public final ImageView articleComments;

  @NonNull
  public final TextView articleDeal;

  @NonNull
  public final ImageView articleFav;

  @NonNull
  public final FrameLayout articleIntro;

  /**
   * Typed as a plain View, so it can be any view class in the layout.
   */
  @NonNull
  public final View articleIntroDot;

  @NonNull
  public final LikeView articleLike;

  @NonNull
  public final ImageView articleNext;

  @NonNull
  public final ImageView articlePrev;

  @NonNull
  public final ImageView articleReport;

  @NonNull
  public final LinearLayout articleTmpEins;

  @NonNull
  public final LinearLayout articleTmpZwei;

  @NonNull
  public final ViewPager articleViewpager;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  /**
   * Private, so no binding can exist with a missing view; bind calls it only after every check
   * passes.
   */
  private ActivityArticleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activityArticleLinearLayout,
      @NonNull FrameLayout activityArticleRoot, @NonNull LinearLayout articleBottom,
      @NonNull ImageView articleComments, @NonNull TextView articleDeal,
      @NonNull ImageView articleFav, @NonNull FrameLayout articleIntro,
      @NonNull View articleIntroDot, @NonNull LikeView articleLike,
      @NonNull ImageView articleNext, @NonNull ImageView articlePrev,
      @NonNull ImageView articleReport, @NonNull LinearLayout articleTmpEins,
      @NonNull LinearLayout articleTmpZwei, @NonNull ViewPager articleViewpager,
      @NonNull RelativeLayout content, @NonNull ProgressBarCircularIndeterminate progress) {
    this.rootView = rootView;
    this.activityArticleLinearLayout = activityArticleLinearLayout;
    this.activityArticleRoot = activityArticleRoot;
    this.articleBottom = articleBottom;
    this.articleComments = articleComments;
    this.articleDeal = articleDeal;
    this.articleFav = articleFav;
    this.articleIntro = articleIntro;
    this.articleIntroDot = articleIntroDot;
    this.articleLike = articleLike;
    this.articleNext = articleNext;
    this.articlePrev = articlePrev;
    this.articleReport = articleReport;
    this.articleTmpEins = articleTmpEins;
    this.articleTmpZwei = articleTmpZwei;
    this.articleViewpager = articleViewpager;
    this.content = content;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when requested, happens separately below.
    View root = inflater.inflate(R.layout.activity_article, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run one after another, and id is overwritten before each one, so on failure it still
   * holds the ID just searched. For example, if article_like is absent, checking stops there and
   * the message names article_like. Later views such as article_next are never searched.
   */
  @NonNull
  public static ActivityArticleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed check leave with a single break to the shared error path
    // below.
    missingId: {
      id = R.id.activityArticleLinearLayout;
      LinearLayout activityArticleLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityArticleLinearLayout == null) {
        break missingId;
      }

      // Not searched: the root is itself this view, cast to FrameLayout, and a root of another
      // class throws ClassCastException.
      FrameLayout activityArticleRoot = (FrameLayout) rootView;

      id = R.id.article_bottom;
      LinearLayout articleBottom = ViewBindings.findChildViewById(rootView, id);
      if (articleBottom == null) {
        break missingId;
      }

      id = R.id.article_comments;
      ImageView articleComments = ViewBindings.findChildViewById(rootView, id);
      if (articleComments == null) {
        break missingId;
      }

      id = R.id.article_deal;
      TextView articleDeal = ViewBindings.findChildViewById(rootView, id);
      if (articleDeal == null) {
        break missingId;
      }

      id = R.id.article_fav;
      ImageView articleFav = ViewBindings.findChildViewById(rootView, id);
      if (articleFav == null) {
        break missingId;
      }

      id = R.id.article_intro;
      FrameLayout articleIntro = ViewBindings.findChildViewById(rootView, id);
      if (articleIntro == null) {
        break missingId;
      }

      id = R.id.article_intro_dot;
      View articleIntroDot = ViewBindings.findChildViewById(rootView, id);
      if (articleIntroDot == null) {
        break missingId;
      }

      id = R.id.article_like;
      // The result is cast to the declared type, so a view of another class with this ID throws
      // ClassCastException rather than returning null.
      LikeView articleLike = ViewBindings.findChildViewById(rootView, id);
      if (articleLike == null) {
        break missingId;
      }

      id = R.id.article_next;
      ImageView articleNext = ViewBindings.findChildViewById(rootView, id);
      if (articleNext == null) {
        break missingId;
      }

      id = R.id.article_prev;
      ImageView articlePrev = ViewBindings.findChildViewById(rootView, id);
      if (articlePrev == null) {
        break missingId;
      }

      id = R.id.article_report;
      ImageView articleReport = ViewBindings.findChildViewById(rootView, id);
      if (articleReport == null) {
        break missingId;
      }

      id = R.id.article_tmp_eins;
      LinearLayout articleTmpEins = ViewBindings.findChildViewById(rootView, id);
      if (articleTmpEins == null) {
        break missingId;
      }

      id = R.id.article_tmp_zwei;
      LinearLayout articleTmpZwei = ViewBindings.findChildViewById(rootView, id);
      if (articleTmpZwei == null) {
        break missingId;
      }

      id = R.id.article_viewpager;
      ViewPager articleViewpager = ViewBindings.findChildViewById(rootView, id);
      if (articleViewpager == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView is supplied both as the root and as activityArticleRoot.
      return new ActivityArticleBinding((FrameLayout) rootView, activityArticleLinearLayout,
          activityArticleRoot, articleBottom, articleComments, articleDeal, articleFav, articleIntro,
          articleIntroDot, articleLike, articleNext, articlePrev, articleReport, articleTmpEins,
          articleTmpZwei, articleViewpager, content, progress);
    }
    // Only reached after a break, when id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
