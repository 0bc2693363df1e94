/*
 * Gives typed access to the views of the fragment_preiswaechter layout: a TextView, a circular
 * progress view and a RecyclerView under a RelativeLayout root. The root is also exposed as
 * preiswaechterLayout. The inflate overloads build the tree and hand its root to bind. bind checks
 * three ids and builds the instance only if all are found.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

/**
 * View binding for the fragment_preiswaechter layout.
 */
public final class FragmentPreiswaechterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * Same object as rootView; bind assigns it from the root rather than by id.
   */
  @NonNull
  public final RelativeLayout preiswaechterLayout;

  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentPreiswaechterBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RelativeLayout preiswaechterLayout,
      @NonNull ProgressBarCircularIndeterminate progress, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.empty = empty;
    this.preiswaechterLayout = preiswaechterLayout;
    this.progress = progress;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreiswaechterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreiswaechterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_preiswaechter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreiswaechterBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // empty is checked before the root is cast, so its absence is reported as
      // NullPointerException even when the root is of another type.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // Taken from the root by cast; a non-RelativeLayout root throws ClassCastException here.
      RelativeLayout preiswaechterLayout = (RelativeLayout) rootView;

      // If progress is missing, id holds R.id.progress at the break and recyclerview is not
      // searched.
      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new FragmentPreiswaechterBinding((RelativeLayout) rootView, empty,
          preiswaechterLayout, progress, recyclerview);
    }
    // Runs only after a break; the id left by the failing lookup is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
