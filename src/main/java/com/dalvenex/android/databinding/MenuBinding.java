/*
 * Binds the views of the menu layout to forty-two typed, final fields, so callers reach them
 * without their own lookups. Both inflate overloads build the tree from R.layout.menu and hand its
 * root to bind. bind walks the required ids one by one, remembering the current id in a local
 * variable. If any lookup comes back null, it leaves the labeled block and throws with that id's
 * resource name. Only when all forty-two are present does it pass them, with the root cast to
 * RelativeLayout, to the private constructor, which just stores them. getRoot then gives back that
 * same root, so the object and its fields stay tied to one inflated tree.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.R;

/**
 * Every instance comes from bind after all its null checks, so no field of a constructed
 * MenuBinding is ever null. The fields are read-only references and are not looked up again, so
 * they keep the views that were present at bind time.
 */
public final class MenuBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; its declared type is RelativeLayout because bind
   * casts the root to that class before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * menuArticles is one of eleven RelativeLayout fields. The others are menuCategories, menuChat,
   * menuFavorites, menuImprint, menuPreiswaechter, menuPrivatePolicy, menuPushfilter,
   * menuQuestion, menuSettings and menuUserdeals, each bound to the id of the same name in snake
   * case.
   */
  @NonNull
  public final RelativeLayout menuArticles;

  /**
   * menuB, menuC, menuD, menuE, menuF, menuH, menuI, menuIm, menuJ, menuK and menuL are TextViews
   * bound to menu_b, menu_c and so on. Like every other field here, each is required, so removing
   * one of these ids from the layout makes bind throw.
   */
  @NonNull
  public final TextView menuB;

  /**
   * ImageView bound to menu_bottom. Along with the eleven menuIcon fields and userBlur, it is one
   * of thirteen ImageView-typed fields.
   */
  @NonNull
  public final ImageView menuBottom;

  @NonNull
  public final TextView menuC;

  @NonNull
  public final RelativeLayout menuCategories;

  @NonNull
  public final RelativeLayout menuChat;

  @NonNull
  public final TextView menuD;

  @NonNull
  public final TextView menuE;

  @NonNull
  public final TextView menuF;

  @NonNull
  public final RelativeLayout menuFavorites;

  @NonNull
  public final TextView menuH;

  @NonNull
  public final TextView menuI;

  /**
   * The eleven menuIcon fields are ImageViews bound to the menu_icon_ ids. Their lookups run as a
   * consecutive run because those names sort together, after menu_i and before menu_im.
   */
  @NonNull
  public final ImageView menuIconArticles;

  @NonNull
  public final ImageView menuIconCategories;

  @NonNull
  public final ImageView menuIconChat;

  @NonNull
  public final ImageView menuIconFavorites;

  @NonNull
  public final ImageView menuIconImprint;

  @NonNull
  public final ImageView menuIconLock;

  @NonNull
  public final ImageView menuIconPreiswaechter;

  @NonNull
  public final ImageView menuIconPushfilter;

  @NonNull
  public final ImageView menuIconQuestion;

  @NonNull
  public final ImageView menuIconSettings;

  @NonNull
  public final ImageView menuIconUserdeals;

  @NonNull
  public final TextView menuIm;

  @NonNull
  public final RelativeLayout menuImprint;

  @NonNull
  public final TextView menuJ;

  @NonNull
  public final TextView menuK;

  @NonNull
  public final TextView menuL;

  @NonNull
  public final RelativeLayout menuPreiswaechter;

  @NonNull
  public final RelativeLayout menuPrivatePolicy;

  @NonNull
  public final RelativeLayout menuPushfilter;

  @NonNull
  public final RelativeLayout menuQuestion;

  /**
   * menuRead and menuReadUserdeals are TextViews bound to menu_read and menu_read_userdeals. Their
   * lookups run back to back because the two names sort next to each other.
   */
  @NonNull
  public final TextView menuRead;

  @NonNull
  public final TextView menuReadUserdeals;

  @NonNull
  public final RelativeLayout menuSettings;

  /**
   * menuTop and menuUser are the only FrameLayout fields, so a layout change that gives either id
   * another class breaks the assignment in bind.
   */
  @NonNull
  public final FrameLayout menuTop;

  @NonNull
  public final FrameLayout menuUser;

  /**
   * Typed as the Material Components ShapeableImageView rather than ImageView. A plain ImageView
   * under menu_user_avatar would therefore fail the cast at its assignment in bind with
   * ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public final ShapeableImageView menuUserAvatar;

  /**
   * The only LinearLayout field, bound to menu_user_layout.
   */
  @NonNull
  public final LinearLayout menuUserLayout;

  @NonNull
  public final TextView menuUserName;

  @NonNull
  public final RelativeLayout menuUserdeals;

  /**
   * The only field without the menu prefix. Its id user_blur sorts after every menu_ id, so its
   * lookup is the last one bind performs.
   */
  @NonNull
  public final ImageView userBlur;

  /**
   * Private and reached only from bind. It takes the root plus forty-two views in the field
   * declaration order and stores each one without checks, relying on bind having rejected nulls.
   */
  private MenuBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout menuArticles,
      @NonNull TextView menuB, @NonNull ImageView menuBottom, @NonNull TextView menuC,
      @NonNull RelativeLayout menuCategories, @NonNull RelativeLayout menuChat,
      @NonNull TextView menuD, @NonNull TextView menuE, @NonNull TextView menuF,
      @NonNull RelativeLayout menuFavorites, @NonNull TextView menuH, @NonNull TextView menuI,
      @NonNull ImageView menuIconArticles, @NonNull ImageView menuIconCategories,
      @NonNull ImageView menuIconChat, @NonNull ImageView menuIconFavorites,
      @NonNull ImageView menuIconImprint, @NonNull ImageView menuIconLock,
      @NonNull ImageView menuIconPreiswaechter, @NonNull ImageView menuIconPushfilter,
      @NonNull ImageView menuIconQuestion, @NonNull ImageView menuIconSettings,
      @NonNull ImageView menuIconUserdeals, @NonNull TextView menuIm,
      @NonNull RelativeLayout menuImprint, @NonNull TextView menuJ, @NonNull TextView menuK,
      @NonNull TextView menuL, @NonNull RelativeLayout menuPreiswaechter,
      @NonNull RelativeLayout menuPrivatePolicy, @NonNull RelativeLayout menuPushfilter,
      @NonNull RelativeLayout menuQuestion, @NonNull TextView menuRead,
      @NonNull TextView menuReadUserdeals, @NonNull RelativeLayout menuSettings,
      @NonNull FrameLayout menuTop, @NonNull FrameLayout menuUser,
      @NonNull ShapeableImageView menuUserAvatar, @NonNull LinearLayout menuUserLayout,
      @NonNull TextView menuUserName, @NonNull RelativeLayout menuUserdeals,
      @NonNull ImageView userBlur) {
    this.rootView = rootView;
    this.menuArticles = menuArticles;
    this.menuB = menuB;
    this.menuBottom = menuBottom;
    this.menuC = menuC;
    this.menuCategories = menuCategories;
    this.menuChat = menuChat;
    this.menuD = menuD;
    this.menuE = menuE;
    this.menuF = menuF;
    this.menuFavorites = menuFavorites;
    this.menuH = menuH;
    this.menuI = menuI;
    this.menuIconArticles = menuIconArticles;
    this.menuIconCategories = menuIconCategories;
    this.menuIconChat = menuIconChat;
    this.menuIconFavorites = menuIconFavorites;
    this.menuIconImprint = menuIconImprint;
    this.menuIconLock = menuIconLock;
    this.menuIconPreiswaechter = menuIconPreiswaechter;
    this.menuIconPushfilter = menuIconPushfilter;
    this.menuIconQuestion = menuIconQuestion;
    this.menuIconSettings = menuIconSettings;
    this.menuIconUserdeals = menuIconUserdeals;
    this.menuIm = menuIm;
    this.menuImprint = menuImprint;
    this.menuJ = menuJ;
    this.menuK = menuK;
    this.menuL = menuL;
    this.menuPreiswaechter = menuPreiswaechter;
    this.menuPrivatePolicy = menuPrivatePolicy;
    this.menuPushfilter = menuPushfilter;
    this.menuQuestion = menuQuestion;
    this.menuRead = menuRead;
    this.menuReadUserdeals = menuReadUserdeals;
    this.menuSettings = menuSettings;
    this.menuTop = menuTop;
    this.menuUser = menuUser;
    this.menuUserAvatar = menuUserAvatar;
    this.menuUserLayout = menuUserLayout;
    this.menuUserName = menuUserName;
    this.menuUserdeals = menuUserdeals;
    this.userBlur = userBlur;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view passed to bind, so callers that add it to a parent or change it act
    // on the bound tree.
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and attachToParent false, which leaves
    // placing the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the menu layout's root rather than
    // the parent. bind relies on that, because it casts its argument to RelativeLayout and
    // searches below it.
    View root = inflater.inflate(R.layout.menu, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id first and then looks it up. A null result breaks out of this block with
    // id still naming the view that was missing. Steps follow alphabetical order of id name, so
    // the first missing id in that order is the one reported, even if others are also absent.
    missingId: {
      id = R.id.menu_articles;
      // The lookup searches the descendants of rootView, not rootView itself. Its generic result
      // is cast to RelativeLayout at this assignment, so a different view class under this id
      // throws ClassCastException here.
      RelativeLayout menuArticles = ViewBindings.findChildViewById(rootView, id);
      if (menuArticles == null) {
        break missingId;
      }

      // menu_b is checked before menu_bottom because the shorter name sorts first. A layout
      // missing both therefore reports menu_b.
      id = R.id.menu_b;
      TextView menuB = ViewBindings.findChildViewById(rootView, id);
      if (menuB == null) {
        break missingId;
      }

      id = R.id.menu_bottom;
      ImageView menuBottom = ViewBindings.findChildViewById(rootView, id);
      if (menuBottom == null) {
        break missingId;
      }

      id = R.id.menu_c;
      TextView menuC = ViewBindings.findChildViewById(rootView, id);
      if (menuC == null) {
        break missingId;
      }

      id = R.id.menu_categories;
      RelativeLayout menuCategories = ViewBindings.findChildViewById(rootView, id);
      if (menuCategories == null) {
        break missingId;
      }

      id = R.id.menu_chat;
      RelativeLayout menuChat = ViewBindings.findChildViewById(rootView, id);
      if (menuChat == null) {
        break missingId;
      }

      id = R.id.menu_d;
      TextView menuD = ViewBindings.findChildViewById(rootView, id);
      if (menuD == null) {
        break missingId;
      }

      id = R.id.menu_e;
      TextView menuE = ViewBindings.findChildViewById(rootView, id);
      if (menuE == null) {
        break missingId;
      }

      id = R.id.menu_f;
      TextView menuF = ViewBindings.findChildViewById(rootView, id);
      if (menuF == null) {
        break missingId;
      }

      id = R.id.menu_favorites;
      RelativeLayout menuFavorites = ViewBindings.findChildViewById(rootView, id);
      if (menuFavorites == null) {
        break missingId;
      }

      id = R.id.menu_h;
      TextView menuH = ViewBindings.findChildViewById(rootView, id);
      if (menuH == null) {
        break missingId;
      }

      id = R.id.menu_i;
      TextView menuI = ViewBindings.findChildViewById(rootView, id);
      if (menuI == null) {
        break missingId;
      }

      id = R.id.menu_icon_articles;
      ImageView menuIconArticles = ViewBindings.findChildViewById(rootView, id);
      if (menuIconArticles == null) {
        break missingId;
      }

      id = R.id.menu_icon_categories;
      ImageView menuIconCategories = ViewBindings.findChildViewById(rootView, id);
      if (menuIconCategories == null) {
        break missingId;
      }

      id = R.id.menu_icon_chat;
      ImageView menuIconChat = ViewBindings.findChildViewById(rootView, id);
      if (menuIconChat == null) {
        break missingId;
      }

      id = R.id.menu_icon_favorites;
      ImageView menuIconFavorites = ViewBindings.findChildViewById(rootView, id);
      if (menuIconFavorites == null) {
        break missingId;
      }

      id = R.id.menu_icon_imprint;
      ImageView menuIconImprint = ViewBindings.findChildViewById(rootView, id);
      if (menuIconImprint == null) {
        break missingId;
      }

      id = R.id.menu_icon_lock;
      ImageView menuIconLock = ViewBindings.findChildViewById(rootView, id);
      if (menuIconLock == null) {
        break missingId;
      }

      id = R.id.menu_icon_preiswaechter;
      ImageView menuIconPreiswaechter = ViewBindings.findChildViewById(rootView, id);
      if (menuIconPreiswaechter == null) {
        break missingId;
      }

      id = R.id.menu_icon_pushfilter;
      ImageView menuIconPushfilter = ViewBindings.findChildViewById(rootView, id);
      if (menuIconPushfilter == null) {
        break missingId;
      }

      id = R.id.menu_icon_question;
      ImageView menuIconQuestion = ViewBindings.findChildViewById(rootView, id);
      if (menuIconQuestion == null) {
        break missingId;
      }

      id = R.id.menu_icon_settings;
      ImageView menuIconSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuIconSettings == null) {
        break missingId;
      }

      id = R.id.menu_icon_userdeals;
      ImageView menuIconUserdeals = ViewBindings.findChildViewById(rootView, id);
      if (menuIconUserdeals == null) {
        break missingId;
      }

      // menu_im sorts after menu_icon_userdeals and before menu_imprint. Renaming any of these ids
      // moves its check and can change which id a broken layout reports.
      id = R.id.menu_im;
      TextView menuIm = ViewBindings.findChildViewById(rootView, id);
      if (menuIm == null) {
        break missingId;
      }

      id = R.id.menu_imprint;
      RelativeLayout menuImprint = ViewBindings.findChildViewById(rootView, id);
      if (menuImprint == null) {
        break missingId;
      }

      id = R.id.menu_j;
      TextView menuJ = ViewBindings.findChildViewById(rootView, id);
      if (menuJ == null) {
        break missingId;
      }

      id = R.id.menu_k;
      TextView menuK = ViewBindings.findChildViewById(rootView, id);
      if (menuK == null) {
        break missingId;
      }

      id = R.id.menu_l;
      TextView menuL = ViewBindings.findChildViewById(rootView, id);
      if (menuL == null) {
        break missingId;
      }

      id = R.id.menu_preiswaechter;
      RelativeLayout menuPreiswaechter = ViewBindings.findChildViewById(rootView, id);
      if (menuPreiswaechter == null) {
        break missingId;
      }

      id = R.id.menu_private_policy;
      RelativeLayout menuPrivatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (menuPrivatePolicy == null) {
        break missingId;
      }

      id = R.id.menu_pushfilter;
      RelativeLayout menuPushfilter = ViewBindings.findChildViewById(rootView, id);
      if (menuPushfilter == null) {
        break missingId;
      }

      id = R.id.menu_question;
      RelativeLayout menuQuestion = ViewBindings.findChildViewById(rootView, id);
      if (menuQuestion == null) {
        break missingId;
      }

      id = R.id.menu_read;
      TextView menuRead = ViewBindings.findChildViewById(rootView, id);
      if (menuRead == null) {
        break missingId;
      }

      id = R.id.menu_read_userdeals;
      TextView menuReadUserdeals = ViewBindings.findChildViewById(rootView, id);
      if (menuReadUserdeals == null) {
        break missingId;
      }

      id = R.id.menu_settings;
      RelativeLayout menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menu_top;
      FrameLayout menuTop = ViewBindings.findChildViewById(rootView, id);
      if (menuTop == null) {
        break missingId;
      }

      id = R.id.menu_user;
      FrameLayout menuUser = ViewBindings.findChildViewById(rootView, id);
      if (menuUser == null) {
        break missingId;
      }

      id = R.id.menu_user_avatar;
      ShapeableImageView menuUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (menuUserAvatar == null) {
        break missingId;
      }

      id = R.id.menu_user_layout;
      LinearLayout menuUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLayout == null) {
        break missingId;
      }

      id = R.id.menu_user_name;
      TextView menuUserName = ViewBindings.findChildViewById(rootView, id);
      if (menuUserName == null) {
        break missingId;
      }

      id = R.id.menu_userdeals;
      RelativeLayout menuUserdeals = ViewBindings.findChildViewById(rootView, id);
      if (menuUserdeals == null) {
        break missingId;
      }

      // The forty-second and final lookup. Reaching the return below means every required view was
      // found.
      id = R.id.user_blur;
      ImageView userBlur = ViewBindings.findChildViewById(rootView, id);
      if (userBlur == null) {
        break missingId;
      }

      // Runs only when no lookup broke out. The cast requires the view passed to bind to be a
      // RelativeLayout, and any other root class throws ClassCastException here.
      return new MenuBinding((RelativeLayout) rootView, menuArticles, menuB, menuBottom, menuC,
          menuCategories, menuChat, menuD, menuE, menuF, menuFavorites, menuH, menuI,
          menuIconArticles, menuIconCategories, menuIconChat, menuIconFavorites, menuIconImprint,
          menuIconLock, menuIconPreiswaechter, menuIconPushfilter, menuIconQuestion,
          menuIconSettings, menuIconUserdeals, menuIm, menuImprint, menuJ, menuK, menuL,
          menuPreiswaechter, menuPrivatePolicy, menuPushfilter, menuQuestion, menuRead,
          menuReadUserdeals, menuSettings, menuTop, menuUser, menuUserAvatar, menuUserLayout,
          menuUserName, menuUserdeals, userBlur);
    }
    // For example, with every view present except menu_chat, id holds R.id.menu_chat when the
    // block is left. getResourceName turns it into the package:id/menu_chat form, which ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
