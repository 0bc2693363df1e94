/*
 * Gives typed, non-null references to the views of the activity_add_user_deal layout, so callers
 * never look them up by ID. inflate builds the layout without attaching it, adds it to the parent
 * only on request, and then hands the root to bind. bind resolves each required child in a fixed
 * order. It either builds the binding or throws a NullPointerException naming the first ID it did
 * not find. The toolbar include is wrapped in a nested ToolbarBackBinding, and the root
 * FrameLayout appears both as getRoot() and as activityAddUserDealRoot.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Every field is final and set once by the private constructor, which only bind calls, after all
 * lookups succeed.
 */
public final class ActivityAddUserDealBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout activityAddUserDealCoordinatorLayout;

  @NonNull
  public final FrameLayout activityAddUserDealRoot;

  @NonNull
  public final MaterialEditText addDescription;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final FrameLayout addImageClick;

  @NonNull
  public final MaterialEditText addPrice;

  @NonNull
  public final MaterialEditText addPriceCompare;

  @NonNull
  public final TextView addSend;

  @NonNull
  public final MaterialEditText addTitle;

  @NonNull
  public final MaterialEditText addUrl;

  @NonNull
  public final ScrollView addUserDealScrollview;

  @NonNull
  public final MaterialEditText addValid;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding rather than a view; the toolbar's own children are reached through it.
   */
  @NonNull
  public final ToolbarBackBinding toolbarBack;

  private ActivityAddUserDealBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout activityAddUserDealCoordinatorLayout,
      @NonNull FrameLayout activityAddUserDealRoot, @NonNull MaterialEditText addDescription,
      @NonNull ImageView addImage, @NonNull FrameLayout addImageClick,
      @NonNull MaterialEditText addPrice, @NonNull MaterialEditText addPriceCompare,
      @NonNull TextView addSend, @NonNull MaterialEditText addTitle,
      @NonNull MaterialEditText addUrl, @NonNull ScrollView addUserDealScrollview,
      @NonNull MaterialEditText addValid, @NonNull LinearLayout content,
      @NonNull ToolbarBackBinding toolbarBack) {
    this.rootView = rootView;
    this.activityAddUserDealCoordinatorLayout = activityAddUserDealCoordinatorLayout;
    this.activityAddUserDealRoot = activityAddUserDealRoot;
    this.addDescription = addDescription;
    this.addImage = addImage;
    this.addImageClick = addImageClick;
    this.addPrice = addPrice;
    this.addPriceCompare = addPriceCompare;
    this.addSend = addSend;
    this.addTitle = addTitle;
    this.addUrl = addUrl;
    this.addUserDealScrollview = addUserDealScrollview;
    this.addValid = addValid;
    this.content = content;
    this.toolbarBack = toolbarBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddUserDealBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's XML layout attributes
    // against, so they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddUserDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout parameters; attaching is left to the
    // next step.
    View root = inflater.inflate(R.layout.activity_add_user_deal, parent, false);
    if (attachToParent) {
      // Needs a non-null parent: attachToParent true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so a break always leaves id holding the ID
   * that failed. If add_price and add_url were both absent, the error would name add_price,
   * because it is checked first.
   */
  @NonNull
  public static ActivityAddUserDealBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break jumps past the return to the error code after the block; the only normal exit is
    // that return.
    missingId: {
      id = R.id.activityAddUserDealCoordinatorLayout;
      // findChildViewById searches below rootView without matching rootView itself. The result is
      // cast to the declared type, so a view of another class under this ID throws
      // ClassCastException.
      ConstraintLayout activityAddUserDealCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityAddUserDealCoordinatorLayout == null) {
        break missingId;
      }

      // The root is not looked up, only cast; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout activityAddUserDealRoot = (FrameLayout) rootView;

      id = R.id.add_description;
      MaterialEditText addDescription = ViewBindings.findChildViewById(rootView, id);
      if (addDescription == null) {
        break missingId;
      }

      id = R.id.add_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.add_image_click;
      FrameLayout addImageClick = ViewBindings.findChildViewById(rootView, id);
      if (addImageClick == null) {
        break missingId;
      }

      id = R.id.add_price;
      MaterialEditText addPrice = ViewBindings.findChildViewById(rootView, id);
      if (addPrice == null) {
        break missingId;
      }

      id = R.id.add_price_compare;
      MaterialEditText addPriceCompare = ViewBindings.findChildViewById(rootView, id);
      if (addPriceCompare == null) {
        break missingId;
      }

      id = R.id.add_send;
      TextView addSend = ViewBindings.findChildViewById(rootView, id);
      if (addSend == null) {
        break missingId;
      }

      id = R.id.add_title;
      MaterialEditText addTitle = ViewBindings.findChildViewById(rootView, id);
      if (addTitle == null) {
        break missingId;
      }

      id = R.id.add_url;
      MaterialEditText addUrl = ViewBindings.findChildViewById(rootView, id);
      if (addUrl == null) {
        break missingId;
      }

      id = R.id.add_user_deal_scrollview;
      ScrollView addUserDealScrollview = ViewBindings.findChildViewById(rootView, id);
      if (addUserDealScrollview == null) {
        break missingId;
      }

      id = R.id.add_valid;
      MaterialEditText addValid = ViewBindings.findChildViewById(rootView, id);
      if (addValid == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      // Fetched as a plain View, because only its wrapping binding is kept.
      View toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }
      // Wraps the included layout's root, so its views are reached as fields of toolbarBack.
      ToolbarBackBinding binding_toolbarBack = ToolbarBackBinding.bind(toolbarBack);

      // rootView is passed twice, once as the root and once as activityAddUserDealRoot.
      return new ActivityAddUserDealBinding((FrameLayout) rootView,
          activityAddUserDealCoordinatorLayout, activityAddUserDealRoot, addDescription, addImage,
          addImageClick, addPrice, addPriceCompare, addSend, addTitle, addUrl, addUserDealScrollview,
          addValid, content, binding_toolbarBack);
    }
    // getResourceName yields the package:type/name form, for example
    // com.dalvenex.android:id/add_url.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always one of the IDs assigned above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
