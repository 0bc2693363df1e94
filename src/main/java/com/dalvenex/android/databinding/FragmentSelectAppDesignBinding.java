/*
 * Holds typed references to the views of the fragment_select_app_design layout: a LinearLayout
 * root and nine views beneath it. There is one CardView, one ImageView and one TextView for each
 * of the Dark, Light and SystemSettings options. Either inflate method creates the view tree and
 * passes it to bind, and bind can also take a tree inflated elsewhere. bind looks up the nine
 * views one after another and builds the binding only when all of them are present; otherwise it
 * throws an exception that names the first absent ID.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding for the {@code fragment_select_app_design.xml} layout.
 */
public final class FragmentSelectAppDesignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView optionDesignDark;

  @NonNull
  public final ImageView optionDesignDarkImageView;

  @NonNull
  public final TextView optionDesignDarkTextView;

  @NonNull
  public final CardView optionDesignLight;

  @NonNull
  public final ImageView optionDesignLightImageView;

  @NonNull
  public final TextView optionDesignLightTextView;

  @NonNull
  public final CardView optionDesignSystemSettings;

  @NonNull
  public final ImageView optionDesignSystemSettingsImageView;

  @NonNull
  public final TextView optionDesignSystemSettingsTextView;

  /**
   * The constructor is private so that instances come only from bind, after every argument has
   * been checked for null.
   */
  private FragmentSelectAppDesignBinding(@NonNull LinearLayout rootView,
      @NonNull CardView optionDesignDark, @NonNull ImageView optionDesignDarkImageView,
      @NonNull TextView optionDesignDarkTextView, @NonNull CardView optionDesignLight,
      @NonNull ImageView optionDesignLightImageView, @NonNull TextView optionDesignLightTextView,
      @NonNull CardView optionDesignSystemSettings,
      @NonNull ImageView optionDesignSystemSettingsImageView,
      @NonNull TextView optionDesignSystemSettingsTextView) {
    this.rootView = rootView;
    this.optionDesignDark = optionDesignDark;
    this.optionDesignDarkImageView = optionDesignDarkImageView;
    this.optionDesignDarkTextView = optionDesignDarkTextView;
    this.optionDesignLight = optionDesignLight;
    this.optionDesignLightImageView = optionDesignLightImageView;
    this.optionDesignLightTextView = optionDesignLightTextView;
    this.optionDesignSystemSettings = optionDesignSystemSettings;
    this.optionDesignSystemSettingsImageView = optionDesignSystemSettingsImageView;
    this.optionDesignSystemSettingsTextView = optionDesignSystemSettingsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, typed as LinearLayout because bind cast it to that
    // type.
    return rootView;
  }

  @NonNull
  public static FragmentSelectAppDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is not attached; the
    // caller adds it wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAppDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed through to the inflater, because attaching there would make
    // inflate return the parent rather than this layout's root. The root is added by hand
    // afterwards, and requesting attachment with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_select_app_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAppDesignBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for nine nested ifs: any failed lookup breaks out to the error
    // path below and skips the constructor.
    missingId: {
      id = R.id.optionDesignDark;
      CardView optionDesignDark = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignDark == null) {
        break missingId;
      }

      id = R.id.optionDesignDarkImageView;
      // Assigning the generic result to ImageView inserts a cast. A view with this ID but another
      // type throws ClassCastException instead of being reported as missing.
      ImageView optionDesignDarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignDarkImageView == null) {
        break missingId;
      }

      id = R.id.optionDesignDarkTextView;
      TextView optionDesignDarkTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignDarkTextView == null) {
        break missingId;
      }

      id = R.id.optionDesignLight;
      CardView optionDesignLight = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignLight == null) {
        break missingId;
      }

      id = R.id.optionDesignLightImageView;
      ImageView optionDesignLightImageView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignLightImageView == null) {
        break missingId;
      }

      id = R.id.optionDesignLightTextView;
      TextView optionDesignLightTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignLightTextView == null) {
        break missingId;
      }

      id = R.id.optionDesignSystemSettings;
      CardView optionDesignSystemSettings = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignSystemSettings == null) {
        break missingId;
      }

      id = R.id.optionDesignSystemSettingsImageView;
      ImageView optionDesignSystemSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignSystemSettingsImageView == null) {
        break missingId;
      }

      id = R.id.optionDesignSystemSettingsTextView;
      TextView optionDesignSystemSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionDesignSystemSettingsTextView == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeeded. The cast requires the root passed to
      // bind to be a LinearLayout.
      return new FragmentSelectAppDesignBinding((LinearLayout) rootView, optionDesignDark,
          optionDesignDarkImageView, optionDesignDarkTextView, optionDesignLight,
          optionDesignLightImageView, optionDesignLightTextView, optionDesignSystemSettings,
          optionDesignSystemSettingsImageView, optionDesignSystemSettingsTextView);
    }
    // id still holds the ID of the lookup that failed, because each step writes id before
    // searching. getResourceName turns that ID into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
