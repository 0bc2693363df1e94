/*
 * Gives typed access to the entry_article layout: a LinearLayout root and eleven descendants
 * (text, image, relative and linear layouts) found by ID and held in public final fields. Both
 * inflate overloads end in bind, which null-checks every lookup and then calls the private
 * constructor, or throws naming the first absent ID. No public field repeats the root; getRoot is
 * the only way to reach it.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

public final class EntryArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView entryArticleCategory;

  @NonNull
  public final TextView entryArticleCommentCount;

  @NonNull
  public final RelativeLayout entryArticleContent;

  @NonNull
  public final TextView entryArticleDate;

  @NonNull
  public final ImageView entryArticleFav;

  @NonNull
  public final ImageView entryArticleImage;

  @NonNull
  public final TextView entryArticleRead;

  @NonNull
  public final RelativeLayout entryArticleStoerer;

  @NonNull
  public final TextView entryArticleStoererTxt;

  @NonNull
  public final TextView entryArticleText;

  @NonNull
  public final LinearLayout entryArticleTmp;

  /**
   * Private; bind is the only caller and has rejected null for each child before calling.
   */
  private EntryArticleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView entryArticleCategory, @NonNull TextView entryArticleCommentCount,
      @NonNull RelativeLayout entryArticleContent, @NonNull TextView entryArticleDate,
      @NonNull ImageView entryArticleFav, @NonNull ImageView entryArticleImage,
      @NonNull TextView entryArticleRead, @NonNull RelativeLayout entryArticleStoerer,
      @NonNull TextView entryArticleStoererTxt, @NonNull TextView entryArticleText,
      @NonNull LinearLayout entryArticleTmp) {
    this.rootView = rootView;
    this.entryArticleCategory = entryArticleCategory;
    this.entryArticleCommentCount = entryArticleCommentCount;
    this.entryArticleContent = entryArticleContent;
    this.entryArticleDate = entryArticleDate;
    this.entryArticleFav = entryArticleFav;
    this.entryArticleImage = entryArticleImage;
    this.entryArticleRead = entryArticleRead;
    this.entryArticleStoerer = entryArticleStoerer;
    this.entryArticleStoererTxt = entryArticleStoererTxt;
    this.entryArticleText = entryArticleText;
    this.entryArticleTmp = entryArticleTmp;
  }

  /**
   * Returns LinearLayout rather than View, matching the cast bind performs on the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root gets no layout params from a container; use the
   * three-argument form when a container should supply them.
   */
  @NonNull
  public static EntryArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent false inflates against parent for layout params without adding the view; true
   * adds it, and then parent must be non-null.
   */
  @NonNull
  public static EntryArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.entry_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntryArticleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each check sets id just before searching, so a break carries the exact ID that was not
    // found.
    missingId: {
      id = R.id.entry_article_category;
      // Assignment from the generic lookup casts to TextView; a view of another class under this
      // ID throws ClassCastException instead of the missing-view message.
      TextView entryArticleCategory = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleCategory == null) {
        break missingId;
      }

      id = R.id.entry_article_comment_count;
      TextView entryArticleCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleCommentCount == null) {
        break missingId;
      }

      id = R.id.entry_article_content;
      RelativeLayout entryArticleContent = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleContent == null) {
        break missingId;
      }

      id = R.id.entry_article_date;
      TextView entryArticleDate = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleDate == null) {
        break missingId;
      }

      id = R.id.entry_article_fav;
      ImageView entryArticleFav = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleFav == null) {
        break missingId;
      }

      id = R.id.entry_article_image;
      ImageView entryArticleImage = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleImage == null) {
        break missingId;
      }

      id = R.id.entry_article_read;
      TextView entryArticleRead = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleRead == null) {
        break missingId;
      }

      // Order matters for the report: if entry_article_stoerer and entry_article_stoerer_txt are
      // both absent, the container is named because it is checked first.
      id = R.id.entry_article_stoerer;
      RelativeLayout entryArticleStoerer = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleStoerer == null) {
        break missingId;
      }

      id = R.id.entry_article_stoerer_txt;
      TextView entryArticleStoererTxt = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleStoererTxt == null) {
        break missingId;
      }

      id = R.id.entry_article_text;
      TextView entryArticleText = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleText == null) {
        break missingId;
      }

      id = R.id.entry_article_tmp;
      LinearLayout entryArticleTmp = ViewBindings.findChildViewById(rootView, id);
      if (entryArticleTmp == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a root that is not a
      // LinearLayout surfaces as ClassCastException, not as a missing ID.
      return new EntryArticleBinding((LinearLayout) rootView, entryArticleCategory,
          entryArticleCommentCount, entryArticleContent, entryArticleDate, entryArticleFav,
          entryArticleImage, entryArticleRead, entryArticleStoerer, entryArticleStoererTxt,
          entryArticleText, entryArticleTmp);
    }
    // getResourceName returns the package:type/entry form, so the message ends with id/ and the
    // entry name, for example id/entry_article_tmp.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here; it propagates through both inflate overloads to whoever called them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
