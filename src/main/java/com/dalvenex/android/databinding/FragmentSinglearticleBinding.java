/*
 * Binds the views of the fragment_singlearticle layout to typed, final fields, so callers reach
 * its fifteen named child views without doing their own lookups. Either inflate overload builds
 * the view tree from the layout and passes its root to bind. bind can also be called on a tree
 * that is already inflated: it finds every required child by id and only then calls the private
 * constructor. The resulting object holds references into that one tree and returns its top view
 * from getRoot. A child that cannot be found stops binding with an exception naming its resource
 * id.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

/**
 * Instances exist only through bind, so anyone holding one has every field filled. Nothing is
 * looked up again afterwards, so the fields keep pointing at the views that were present when bind
 * ran.
 */
public final class FragmentSinglearticleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to RelativeLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and non-null, because bind assigns it only from a lookup that
   * has already passed a null check. Its type is the type that lookup was assigned to, so a view
   * of another class under the same id fails binding instead of reaching the field.
   */
  @NonNull
  public final TextView articleCommentAs;

  @NonNull
  public final EditText articleCommentComment;

  @NonNull
  public final ImageView articleCommentIcon;

  @NonNull
  public final EditText articleCommentName;

  @NonNull
  public final TextView articleCommentSubmit;

  @NonNull
  public final LinearLayout articleCommentsContainer;

  @NonNull
  public final LinearLayout articleFooter;

  @NonNull
  public final TextView articleRega;

  @NonNull
  public final NestedScrollView articleScrollview;

  @NonNull
  public final TextView articleShowComments;

  @NonNull
  public final LinearLayout articleShowCommentsContainer;

  @NonNull
  public final WebView articleWebview;

  @NonNull
  public final TextView footerDeal;

  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final ProgressBarCircularIndeterminate progressComments;

  /**
   * Private, so the null checks in bind are the only way in. Arguments arrive in the order the
   * fields are declared and are stored without further checks.
   */
  private FragmentSinglearticleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleCommentAs, @NonNull EditText articleCommentComment,
      @NonNull ImageView articleCommentIcon, @NonNull EditText articleCommentName,
      @NonNull TextView articleCommentSubmit, @NonNull LinearLayout articleCommentsContainer,
      @NonNull LinearLayout articleFooter, @NonNull TextView articleRega,
      @NonNull NestedScrollView articleScrollview, @NonNull TextView articleShowComments,
      @NonNull LinearLayout articleShowCommentsContainer, @NonNull WebView articleWebview,
      @NonNull TextView footerDeal, @NonNull ProgressBarCircularIndeterminate progress,
      @NonNull ProgressBarCircularIndeterminate progressComments) {
    this.rootView = rootView;
    this.articleCommentAs = articleCommentAs;
    this.articleCommentComment = articleCommentComment;
    this.articleCommentIcon = articleCommentIcon;
    this.articleCommentName = articleCommentName;
    this.articleCommentSubmit = articleCommentSubmit;
    this.articleCommentsContainer = articleCommentsContainer;
    this.articleFooter = articleFooter;
    this.articleRega = articleRega;
    this.articleScrollview = articleScrollview;
    this.articleShowComments = articleShowComments;
    this.articleShowCommentsContainer = articleShowCommentsContainer;
    this.articleWebview = articleWebview;
    this.footerDeal = footerDeal;
    this.progress = progress;
    this.progressComments = progressComments;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the very view bind received, so adding it to a container or reading its children
    // acts on the bound tree.
    return rootView;
  }

  @NonNull
  public static FragmentSinglearticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and attachToParent false, which
    // leaves the root unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSinglearticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout params and the
    // returned view is the layout's own root, which bind needs. With true, LayoutInflater would
    // return the parent itself, and bind would search and cast the parent instead of the layout
    // root. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_singlearticle, parent, false);
    // Attaching requires a non-null parent: with attachToParent true and a null parent, addView
    // throws before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSinglearticleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup runs inside this labeled block. A null result jumps past the return to the
    // throw below, and id still holds the id that failed, because each step stores its id before
    // the lookup. Lookups run in alphabetical order of id name, so when several views are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.article_comment_as;
      // Searches the views below rootView, not rootView itself. The generic result is cast to the
      // declared type at this assignment, so a view of another class with this id throws
      // ClassCastException instead of returning null.
      TextView articleCommentAs = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentAs == null) {
        break missingId;
      }

      id = R.id.article_comment_comment;
      EditText articleCommentComment = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentComment == null) {
        break missingId;
      }

      id = R.id.article_comment_icon;
      ImageView articleCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentIcon == null) {
        break missingId;
      }

      id = R.id.article_comment_name;
      EditText articleCommentName = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentName == null) {
        break missingId;
      }

      id = R.id.article_comment_submit;
      TextView articleCommentSubmit = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentSubmit == null) {
        break missingId;
      }

      id = R.id.article_comments_container;
      LinearLayout articleCommentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleCommentsContainer == null) {
        break missingId;
      }

      id = R.id.article_footer;
      LinearLayout articleFooter = ViewBindings.findChildViewById(rootView, id);
      if (articleFooter == null) {
        break missingId;
      }

      id = R.id.article_rega;
      TextView articleRega = ViewBindings.findChildViewById(rootView, id);
      if (articleRega == null) {
        break missingId;
      }

      id = R.id.article_scrollview;
      NestedScrollView articleScrollview = ViewBindings.findChildViewById(rootView, id);
      if (articleScrollview == null) {
        break missingId;
      }

      id = R.id.article_show_comments;
      TextView articleShowComments = ViewBindings.findChildViewById(rootView, id);
      if (articleShowComments == null) {
        break missingId;
      }

      id = R.id.article_show_comments_container;
      LinearLayout articleShowCommentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleShowCommentsContainer == null) {
        break missingId;
      }

      id = R.id.article_webview;
      WebView articleWebview = ViewBindings.findChildViewById(rootView, id);
      if (articleWebview == null) {
        break missingId;
      }

      id = R.id.footer_deal;
      TextView footerDeal = ViewBindings.findChildViewById(rootView, id);
      if (footerDeal == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_comments;
      ProgressBarCircularIndeterminate progressComments = ViewBindings.findChildViewById(rootView, id);
      if (progressComments == null) {
        break missingId;
      }

      // Reached only once all fifteen lookups have succeeded. The cast requires the bound root to
      // be a RelativeLayout, and any other root class throws ClassCastException here.
      return new FragmentSinglearticleBinding((RelativeLayout) rootView, articleCommentAs,
          articleCommentComment, articleCommentIcon, articleCommentName, articleCommentSubmit,
          articleCommentsContainer, articleFooter, articleRega, articleScrollview,
          articleShowComments, articleShowCommentsContainer, articleWebview, footerDeal, progress,
          progressComments);
    }
    // For example, if every lookup before article_webview succeeds but that view is absent, id
    // equals R.id.article_webview. The message is then "Missing required view with ID: " followed
    // by the resource name in package:id/article_webview form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
