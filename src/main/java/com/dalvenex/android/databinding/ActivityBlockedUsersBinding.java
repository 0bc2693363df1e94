/*
 * Holds typed references to the views of the activity_blocked_users layout: a RecyclerView, a
 * TextView and the LinearLayout around them. inflate builds the layout unattached, optionally adds
 * it to a parent, and calls bind. bind finds each child by ID and throws a NullPointerException
 * naming the first one missing.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * Fields are final and are filled only by bind, through the private constructor.
 */
public final class ActivityBlockedUsersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activityBlockedUsersLinearLayout;

  @NonNull
  public final FrameLayout activityBlockedUsersRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNoBlockedUsers;

  private ActivityBlockedUsersBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activityBlockedUsersLinearLayout,
      @NonNull FrameLayout activityBlockedUsersRoot, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvNoBlockedUsers) {
    this.rootView = rootView;
    this.activityBlockedUsersLinearLayout = activityBlockedUsersLinearLayout;
    this.activityBlockedUsersRoot = activityBlockedUsersRoot;
    this.recyclerView = recyclerView;
    this.tvNoBlockedUsers = tvNoBlockedUsers;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes from XML go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blocked_users, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The three child IDs are checked in order, and id keeps the last one tried, so the error names
   * the first missing view.
   */
  @NonNull
  public static ActivityBlockedUsersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activityBlockedUsersLinearLayout;
      LinearLayout activityBlockedUsersLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityBlockedUsersLinearLayout == null) {
        break missingId;
      }

      // The root is cast rather than searched, since findChildViewById never matches the root
      // itself.
      FrameLayout activityBlockedUsersRoot = (FrameLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvNoBlockedUsers;
      TextView tvNoBlockedUsers = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBlockedUsers == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as activityBlockedUsersRoot.
      return new ActivityBlockedUsersBinding((FrameLayout) rootView,
          activityBlockedUsersLinearLayout, activityBlockedUsersRoot, recyclerView, tvNoBlockedUsers);
    }
    // Only reached by a break, with id set to the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
