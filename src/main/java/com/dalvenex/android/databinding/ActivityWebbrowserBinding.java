/*
 * Gives typed access to the activity_webbrowser layout: a FrameLayout root, a LinearLayout, a
 * circular progress view, a WebView and a RelativeLayout. bind resolves each child by ID and is
 * the only caller of the private constructor; both inflate overloads end in bind. The root is held
 * as the private rootView and again as the public activityWebBrowserRoot.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.R;

public final class ActivityWebbrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activityWebBrowserLinearLayout;

  @NonNull
  public final FrameLayout activityWebBrowserRoot;

  /**
   * R.id.progress is also used by ActivityUserBinding, where it is a ProgressBar; the field type
   * here comes from this layout, not from the shared ID.
   */
  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final WebView webbrowserWebview;

  @NonNull
  public final RelativeLayout webviewTest;

  /**
   * Private; bind supplies every argument after null-checking the lookups.
   */
  private ActivityWebbrowserBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activityWebBrowserLinearLayout,
      @NonNull FrameLayout activityWebBrowserRoot,
      @NonNull ProgressBarCircularIndeterminate progress, @NonNull WebView webbrowserWebview,
      @NonNull RelativeLayout webviewTest) {
    this.rootView = rootView;
    this.activityWebBrowserLinearLayout = activityWebBrowserLinearLayout;
    this.activityWebBrowserRoot = activityWebBrowserRoot;
    this.progress = progress;
    this.webbrowserWebview = webbrowserWebview;
    this.webviewTest = webviewTest;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false, so the inflater never attaches the view; attaching happens
   * only through the explicit addView.
   */
  @NonNull
  public static ActivityWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebbrowserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup leaves this block by break with id set to the absent view's ID; success
    // returns before the throw below is reached.
    missingId: {
      id = R.id.activityWebBrowserLinearLayout;
      LinearLayout activityWebBrowserLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityWebBrowserLinearLayout == null) {
        break missingId;
      }

      // No lookup; the root is cast, so a root other than a FrameLayout throws ClassCastException
      // here.
      FrameLayout activityWebBrowserRoot = (FrameLayout) rootView;

      id = R.id.progress;
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.webbrowser_webview;
      // Cast on assignment by the generic lookup; a view of another class under webbrowser_webview
      // throws ClassCastException.
      WebView webbrowserWebview = ViewBindings.findChildViewById(rootView, id);
      if (webbrowserWebview == null) {
        break missingId;
      }

      id = R.id.webview_test;
      RelativeLayout webviewTest = ViewBindings.findChildViewById(rootView, id);
      if (webviewTest == null) {
        break missingId;
      }

      return new ActivityWebbrowserBinding((FrameLayout) rootView, activityWebBrowserLinearLayout,
          activityWebBrowserRoot, progress, webbrowserWebview, webviewTest);
    }
    // The resource name includes package and type, for example a missing webview_test ends the
    // message with id/webview_test.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
