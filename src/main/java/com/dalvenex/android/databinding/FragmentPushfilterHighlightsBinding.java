/*
 * Binds the fragment_pushfilter_highlights layout, a ScrollView root with one required Switch.
 * inflate builds the tree and calls bind, which looks the Switch up by id and throws when it is
 * absent.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * View binding for the fragment_pushfilter_highlights layout.
 */
public final class FragmentPushfilterHighlightsBinding implements ViewBinding {
  /**
   * The root is a ScrollView, and getRoot returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Switch pushfilterHighlight;

  private FragmentPushfilterHighlightsBinding(@NonNull ScrollView rootView,
      @NonNull Switch pushfilterHighlight) {
    this.rootView = rootView;
    this.pushfilterHighlight = pushfilterHighlight;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushfilterHighlightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushfilterHighlightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pushfilter_highlights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushfilterHighlightsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The only checked lookup, so any break from the block means pushfilter_highlight is
      // missing.
      id = R.id.pushfilter_highlight;
      Switch pushfilterHighlight = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterHighlight == null) {
        break missingId;
      }

      // The ScrollView cast runs only after the Switch was found, so a missing Switch is reported
      // first; a root of another type throws ClassCastException here.
      return new FragmentPushfilterHighlightsBinding((ScrollView) rootView, pushfilterHighlight);
    }
    // Reached only for the missing Switch; its id is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
