/*
 * Holds typed references to the views of the fragment_pushfilter_tags layout: a ScrollView root
 * plus an EditText, a TextView and a LinearLayout found beneath it. Both inflate methods end in
 * bind, and a caller with an already inflated root can call bind directly. bind resolves all three
 * views before the private constructor runs, so a built binding never carries a null field.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding for the {@code fragment_pushfilter_tags.xml} layout.
 */
public final class FragmentPushfilterTagsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText pushfilterAddInput;

  @NonNull
  public final TextView pushfilterAddTag;

  @NonNull
  public final LinearLayout pushfilterTagContainer;

  private FragmentPushfilterTagsBinding(@NonNull ScrollView rootView,
      @NonNull EditText pushfilterAddInput, @NonNull TextView pushfilterAddTag,
      @NonNull LinearLayout pushfilterTagContainer) {
    this.rootView = rootView;
    this.pushfilterAddInput = pushfilterAddInput;
    this.pushfilterAddTag = pushfilterAddTag;
    this.pushfilterTagContainer = pushfilterTagContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushfilterTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushfilterTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached because LayoutInflater returns the parent instead of the new
    // view when it attaches; a non-null parent still supplies layout parameters. If attachToParent
    // is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pushfilter_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushfilterTagsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the first missing view. For
      // example, a missing tag container gives a message ending in id/pushfilter_tag_container.
      id = R.id.pushfilter_add_input;
      EditText pushfilterAddInput = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterAddInput == null) {
        break missingId;
      }

      id = R.id.pushfilter_add_tag;
      TextView pushfilterAddTag = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterAddTag == null) {
        break missingId;
      }

      id = R.id.pushfilter_tag_container;
      LinearLayout pushfilterTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushfilterTagContainer == null) {
        break missingId;
      }

      return new FragmentPushfilterTagsBinding((ScrollView) rootView, pushfilterAddInput,
          pushfilterAddTag, pushfilterTagContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
