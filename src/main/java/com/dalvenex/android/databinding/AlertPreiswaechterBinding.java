/*
 * Gives typed access to the alert_preiswaechter layout: a FrameLayout root with one EditText and
 * two TextViews found by ID. inflate passes the new hierarchy to bind, which checks all three
 * views and builds the instance or throws naming the first absent one. Unlike the other bindings,
 * no public field repeats the root; it is reached only through getRoot.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

public final class AlertPreiswaechterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText alertPreiswaechterPrice;

  @NonNull
  public final TextView alertPreiswaechterText;

  @NonNull
  public final TextView alertPreiswaechterTitle;

  /**
   * Private; only bind constructs, after each child lookup is known to be non-null.
   */
  private AlertPreiswaechterBinding(@NonNull FrameLayout rootView,
      @NonNull EditText alertPreiswaechterPrice, @NonNull TextView alertPreiswaechterText,
      @NonNull TextView alertPreiswaechterTitle) {
    this.rootView = rootView;
    this.alertPreiswaechterPrice = alertPreiswaechterPrice;
    this.alertPreiswaechterText = alertPreiswaechterText;
    this.alertPreiswaechterTitle = alertPreiswaechterTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPreiswaechterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the view is added by an explicit
   * addView call.
   */
  @NonNull
  public static AlertPreiswaechterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_preiswaechter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPreiswaechterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Lookup order is price, text, title; if price and title are both absent, the message names
    // price.
    missingId: {
      id = R.id.alert_preiswaechter_price;
      // The generic lookup casts on assignment, so a non-EditText view under this ID throws
      // ClassCastException instead of being reported missing.
      EditText alertPreiswaechterPrice = ViewBindings.findChildViewById(rootView, id);
      if (alertPreiswaechterPrice == null) {
        break missingId;
      }

      id = R.id.alert_preiswaechter_text;
      TextView alertPreiswaechterText = ViewBindings.findChildViewById(rootView, id);
      if (alertPreiswaechterText == null) {
        break missingId;
      }

      id = R.id.alert_preiswaechter_title;
      TextView alertPreiswaechterTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertPreiswaechterTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups, so a root of another class fails with
      // ClassCastException only once every child was found.
      return new AlertPreiswaechterBinding((FrameLayout) rootView, alertPreiswaechterPrice,
          alertPreiswaechterText, alertPreiswaechterTitle);
    }
    // id holds the ID of the lookup that broke the block, since each check reassigns it just
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
