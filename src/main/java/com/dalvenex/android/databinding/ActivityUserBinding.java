/*
 * Gives typed access to the activity_user layout: the root FrameLayout plus twelve descendants
 * found by ID, each held in a public final field. Both inflate overloads end in bind, and bind is
 * the only caller of the private constructor. Each lookup result is null-checked before
 * construction, so a returned instance has every field set, and a missing view throws instead. The
 * root is stored twice, privately for getRoot and publicly as activityUserRoot, and both refer to
 * the same object.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.R;

public final class ActivityUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoordinatorLayout activityUserCoordinatorLayout;

  /**
   * Not a child lookup: bind fills this by casting rootView, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout activityUserRoot;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView profileStatsCommentCount;

  @NonNull
  public final TextView profileStatsDealCount;

  @NonNull
  public final TextView profileStatsMemberSince;

  @NonNull
  public final TextView profileStatsPoints;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView userBlur;

  @NonNull
  public final TextView userChange;

  @NonNull
  public final TextView userCommentsClick;

  @NonNull
  public final TextView userDealsClick;

  @NonNull
  public final TextView userRedeemPointsClick;

  /**
   * Private, so instances come only from bind, which has already rejected null lookups for every
   * argument.
   */
  private ActivityUserBinding(@NonNull FrameLayout rootView,
      @NonNull CoordinatorLayout activityUserCoordinatorLayout,
      @NonNull FrameLayout activityUserRoot, @NonNull ShapeableImageView avatar,
      @NonNull TextView profileStatsCommentCount, @NonNull TextView profileStatsDealCount,
      @NonNull TextView profileStatsMemberSince, @NonNull TextView profileStatsPoints,
      @NonNull ProgressBar progress, @NonNull ImageView userBlur, @NonNull TextView userChange,
      @NonNull TextView userCommentsClick, @NonNull TextView userDealsClick,
      @NonNull TextView userRedeemPointsClick) {
    this.rootView = rootView;
    this.activityUserCoordinatorLayout = activityUserCoordinatorLayout;
    this.activityUserRoot = activityUserRoot;
    this.avatar = avatar;
    this.profileStatsCommentCount = profileStatsCommentCount;
    this.profileStatsDealCount = profileStatsDealCount;
    this.profileStatsMemberSince = profileStatsMemberSince;
    this.profileStatsPoints = profileStatsPoints;
    this.progress = progress;
    this.userBlur = userBlur;
    this.userChange = userChange;
    this.userCommentsClick = userCommentsClick;
    this.userDealsClick = userDealsClick;
    this.userRedeemPointsClick = userRedeemPointsClick;
  }

  /**
   * Narrows the View return type declared by ViewBinding to FrameLayout; the cast in bind
   * guarantees that type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so parent only supplies layout params
   * and the view is added afterwards by addView. With attachToParent true, parent must be non-null
   * or addView throws.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, bind runs after addView, so a missing required view throws
    // while the root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere; rootView must be a FrameLayout or the root cast throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried;
    // full success returns from inside, so reaching the code after the block means a view was
    // missing.
    missingId: {
      id = R.id.activityUserCoordinatorLayout;
      // findChildViewById is generic, so this assignment casts; a view of another class under this
      // ID throws ClassCastException rather than being reported missing.
      CoordinatorLayout activityUserCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityUserCoordinatorLayout == null) {
        break missingId;
      }

      // No id update here, and no break follows before id is reassigned, so the stale value is
      // never reported.
      FrameLayout activityUserRoot = (FrameLayout) rootView;

      // Check order decides the message: if avatar and progress are both absent, avatar is named
      // because its check runs first.
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.profile_stats_comment_count;
      TextView profileStatsCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (profileStatsCommentCount == null) {
        break missingId;
      }

      id = R.id.profile_stats_deal_count;
      TextView profileStatsDealCount = ViewBindings.findChildViewById(rootView, id);
      if (profileStatsDealCount == null) {
        break missingId;
      }

      id = R.id.profile_stats_member_since;
      TextView profileStatsMemberSince = ViewBindings.findChildViewById(rootView, id);
      if (profileStatsMemberSince == null) {
        break missingId;
      }

      id = R.id.profile_stats_points;
      TextView profileStatsPoints = ViewBindings.findChildViewById(rootView, id);
      if (profileStatsPoints == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.user_blur;
      ImageView userBlur = ViewBindings.findChildViewById(rootView, id);
      if (userBlur == null) {
        break missingId;
      }

      id = R.id.user_change;
      TextView userChange = ViewBindings.findChildViewById(rootView, id);
      if (userChange == null) {
        break missingId;
      }

      id = R.id.user_comments_click;
      TextView userCommentsClick = ViewBindings.findChildViewById(rootView, id);
      if (userCommentsClick == null) {
        break missingId;
      }

      id = R.id.user_deals_click;
      TextView userDealsClick = ViewBindings.findChildViewById(rootView, id);
      if (userDealsClick == null) {
        break missingId;
      }

      id = R.id.user_redeem_points_click;
      TextView userRedeemPointsClick = ViewBindings.findChildViewById(rootView, id);
      if (userRedeemPointsClick == null) {
        break missingId;
      }

      return new ActivityUserBinding((FrameLayout) rootView, activityUserCoordinatorLayout,
          activityUserRoot, avatar, profileStatsCommentCount, profileStatsDealCount,
          profileStatsMemberSince, profileStatsPoints, progress, userBlur, userChange,
          userCommentsClick, userDealsClick, userRedeemPointsClick);
    }
    // getResourceName yields the package:type/entry form, so a missing user_blur gives a message
    // ending in id/user_blur.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
