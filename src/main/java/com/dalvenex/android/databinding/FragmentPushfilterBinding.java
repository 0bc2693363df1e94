/*
 * Gives typed access to the views of the fragment_pushfilter layout: a circular progress view, a
 * MaterialTabHost and a ViewPager under a RelativeLayout root. The inflate overloads create the
 * tree and call bind, which checks the three ids in field order and throws on the first one
 * missing. It only fetches the tab host and pager and sets up no connection between them.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

import it.neokree.materialtabs.MaterialTabHost;

/**
 * View binding for the fragment_pushfilter layout.
 */
public final class FragmentPushfilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final MaterialTabHost pushfilterMaterialTabHost;

  @NonNull
  public final ViewPager pushfilterViewpager;

  private FragmentPushfilterBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBarCircularIndeterminate progress,
      @NonNull MaterialTabHost pushfilterMaterialTabHost, @NonNull ViewPager pushfilterViewpager) {
    this.rootView = rootView;
    this.progress = progress;
    this.pushfilterMaterialTabHost = pushfilterMaterialTabHost;
    this.pushfilterViewpager = pushfilterViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushfilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushfilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pushfilter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushfilterBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Example of the order: if progress exists but pushfilter_materialTabHost does not, id holds
      // that tab host id at the break and the pager is never searched.
      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.pushfilter_materialTabHost;
      MaterialTabHost pushfilterMaterialTabHost = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterMaterialTabHost == null) {
        break missingId;
      }

      id = R.id.pushfilter_viewpager;
      ViewPager pushfilterViewpager = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterViewpager == null) {
        break missingId;
      }

      // The root is cast only after all three lookups passed, so a missing child is reported
      // before a wrong root type raises ClassCastException.
      return new FragmentPushfilterBinding((RelativeLayout) rootView, progress,
          pushfilterMaterialTabHost, pushfilterViewpager);
    }
    // Runs only after a break; getResourceName gives the full name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
