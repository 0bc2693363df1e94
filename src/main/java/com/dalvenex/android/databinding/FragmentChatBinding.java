/*
 * Gives typed access to the views of the fragment_chat layout under a RelativeLayout root. Either
 * inflate overload creates the tree and calls bind, which looks up six children by id, reuses the
 * root as rootLayout, and passes them all to the private constructor. Every field is required, so
 * a built instance holds no null views.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * View binding for the fragment_chat layout.
 */
public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  /**
   * Bound by the id categories_recyclerview inside this layout's own tree; the lookup is separate
   * from any other binding that uses the same id.
   */
  @NonNull
  public final RecyclerView categoriesRecyclerview;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as rootView; bind assigns it from the root by cast.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView send;

  @NonNull
  public final FrameLayout sendClick;

  @NonNull
  public final EditText text;

  private FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottom,
      @NonNull RecyclerView categoriesRecyclerview, @NonNull ProgressBar progress,
      @NonNull RelativeLayout rootLayout, @NonNull TextView send, @NonNull FrameLayout sendClick,
      @NonNull EditText text) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.categoriesRecyclerview = categoriesRecyclerview;
    this.progress = progress;
    this.rootLayout = rootLayout;
    this.send = send;
    this.sendClick = sendClick;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups run in field order and the first null one stops the block. Example: if bottom is
      // found but categories_recyclerview is not, id holds R.id.categories_recyclerview at the
      // break and progress, send, sendClick and text are never searched.
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.categories_recyclerview;
      RecyclerView categoriesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerview == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Cast from the root between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before send, sendClick and text are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.sendClick;
      FrameLayout sendClick = ViewBindings.findChildViewById(rootView, id);
      if (sendClick == null) {
        break missingId;
      }

      id = R.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all six looked-up views exist; the root is cast again here and is the
      // same object passed as rootLayout.
      return new FragmentChatBinding((RelativeLayout) rootView, bottom, categoriesRecyclerview,
          progress, rootLayout, send, sendClick, text);
    }
    // Runs only after a break; the id left by the failing step is turned into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
