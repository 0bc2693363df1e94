/*
 * Binds the fragment_settings layout to one object holding typed final references to its
 * RelativeLayout root and forty views found beneath it. These are twenty-six TextViews, four
 * Switches, four LinearLayouts, four RelativeLayouts, one ShapeableImageView and one
 * ProgressBarCircularIndeterminate. Both inflate methods funnel into bind, which looks up every
 * view by ID in the order the fields are declared and calls the private constructor only once all
 * forty are found. The first absent ID stops the search and surfaces as a NullPointerException
 * naming that resource, so a built binding never carries a null field.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.R;

/**
 * A view binding for the {@code fragment_settings.xml} layout.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot; it is the same view bind received,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One of four RelativeLayout fields, alongside selectAppDesign, settingsBis and settingsVon.
   * Like every public field, it is final and set once by the constructor.
   */
  @NonNull
  public final RelativeLayout optionBlockedUsers;

  /**
   * This is the only view whose type comes from the com.gc.materialdesign library; bind casts
   * whatever view carries this ID to that class.
   */
  @NonNull
  public final ProgressBarCircularIndeterminate progress;

  @NonNull
  public final RelativeLayout selectAppDesign;

  @NonNull
  public final TextView settingBlockedUsers;

  @NonNull
  public final LinearLayout settingsAccount;

  /**
   * One of four android.widget.Switch fields, with settingsNachtruhe, settingsPushGenerell and
   * settingsPushGroup. bind throws ClassCastException if the layout puts any of these IDs on a
   * view of an unrelated type.
   */
  @NonNull
  public final Switch settingsActivateCrashlytics;

  @NonNull
  public final TextView settingsAppsoluts;

  @NonNull
  public final LinearLayout settingsAvatar;

  /**
   * Typed as the Material Components ShapeableImageView rather than a plain ImageView, so the
   * layout must declare that class or a subclass of it for this ID.
   */
  @NonNull
  public final ShapeableImageView settingsAvatarImage;

  @NonNull
  public final TextView settingsAvatarName;

  /**
   * settingsBA, settingsBB and settingsBC are plain TextViews like most fields. bind checks only
   * that each one exists and is a TextView, not what it contains.
   */
  @NonNull
  public final TextView settingsBA;

  @NonNull
  public final TextView settingsBB;

  @NonNull
  public final TextView settingsBC;

  @NonNull
  public final RelativeLayout settingsBis;

  @NonNull
  public final TextView settingsBisTxt;

  @NonNull
  public final TextView settingsCrashlytics;

  @NonNull
  public final TextView settingsDarkmode;

  @NonNull
  public final TextView settingsDatenschutz;

  @NonNull
  public final TextView settingsDeleteAccount;

  @NonNull
  public final TextView settingsImpressum;

  /**
   * A LinearLayout beneath the root, not the root itself: the root is a RelativeLayout, and
   * neither class extends the other, so they cannot be the same object.
   */
  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final TextView settingsMeindeal;

  @NonNull
  public final Switch settingsNachtruhe;

  @NonNull
  public final TextView settingsOblivion;

  @NonNull
  public final TextView settingsPeaches;

  /**
   * settingsPush, settingsAccount, settingsAvatar and settingsLayout are the four LinearLayout
   * fields.
   */
  @NonNull
  public final LinearLayout settingsPush;

  @NonNull
  public final TextView settingsPushGen;

  @NonNull
  public final Switch settingsPushGenerell;

  @NonNull
  public final TextView settingsPushGro;

  @NonNull
  public final Switch settingsPushGroup;

  @NonNull
  public final TextView settingsRate;

  @NonNull
  public final TextView settingsRecommend;

  @NonNull
  public final TextView settingsSA;

  @NonNull
  public final TextView settingsSC;

  @NonNull
  public final TextView settingsSD;

  @NonNull
  public final TextView settingsSubscription;

  @NonNull
  public final TextView settingsTutorial;

  @NonNull
  public final TextView settingsUeber;

  @NonNull
  public final RelativeLayout settingsVon;

  @NonNull
  public final TextView settingsVonTxt;

  /**
   * Takes the root followed by the forty views in field-declaration order. Most arguments share a
   * type, so swapping two of the same type would still compile; the argument list in bind must
   * match this order exactly.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout optionBlockedUsers,
      @NonNull ProgressBarCircularIndeterminate progress, @NonNull RelativeLayout selectAppDesign,
      @NonNull TextView settingBlockedUsers, @NonNull LinearLayout settingsAccount,
      @NonNull Switch settingsActivateCrashlytics, @NonNull TextView settingsAppsoluts,
      @NonNull LinearLayout settingsAvatar, @NonNull ShapeableImageView settingsAvatarImage,
      @NonNull TextView settingsAvatarName, @NonNull TextView settingsBA,
      @NonNull TextView settingsBB, @NonNull TextView settingsBC, @NonNull RelativeLayout settingsBis,
      @NonNull TextView settingsBisTxt, @NonNull TextView settingsCrashlytics,
      @NonNull TextView settingsDarkmode, @NonNull TextView settingsDatenschutz,
      @NonNull TextView settingsDeleteAccount, @NonNull TextView settingsImpressum,
      @NonNull LinearLayout settingsLayout, @NonNull TextView settingsMeindeal,
      @NonNull Switch settingsNachtruhe, @NonNull TextView settingsOblivion,
      @NonNull TextView settingsPeaches, @NonNull LinearLayout settingsPush,
      @NonNull TextView settingsPushGen, @NonNull Switch settingsPushGenerell,
      @NonNull TextView settingsPushGro, @NonNull Switch settingsPushGroup,
      @NonNull TextView settingsRate, @NonNull TextView settingsRecommend,
      @NonNull TextView settingsSA, @NonNull TextView settingsSC, @NonNull TextView settingsSD,
      @NonNull TextView settingsSubscription, @NonNull TextView settingsTutorial,
      @NonNull TextView settingsUeber, @NonNull RelativeLayout settingsVon,
      @NonNull TextView settingsVonTxt) {
    // These are plain assignments: the constructor does no checking of its own and relies on bind
    // having rejected every null.
    this.rootView = rootView;
    this.optionBlockedUsers = optionBlockedUsers;
    this.progress = progress;
    this.selectAppDesign = selectAppDesign;
    this.settingBlockedUsers = settingBlockedUsers;
    this.settingsAccount = settingsAccount;
    this.settingsActivateCrashlytics = settingsActivateCrashlytics;
    this.settingsAppsoluts = settingsAppsoluts;
    this.settingsAvatar = settingsAvatar;
    this.settingsAvatarImage = settingsAvatarImage;
    this.settingsAvatarName = settingsAvatarName;
    this.settingsBA = settingsBA;
    this.settingsBB = settingsBB;
    this.settingsBC = settingsBC;
    this.settingsBis = settingsBis;
    this.settingsBisTxt = settingsBisTxt;
    this.settingsCrashlytics = settingsCrashlytics;
    this.settingsDarkmode = settingsDarkmode;
    this.settingsDatenschutz = settingsDatenschutz;
    this.settingsDeleteAccount = settingsDeleteAccount;
    this.settingsImpressum = settingsImpressum;
    this.settingsLayout = settingsLayout;
    this.settingsMeindeal = settingsMeindeal;
    this.settingsNachtruhe = settingsNachtruhe;
    this.settingsOblivion = settingsOblivion;
    this.settingsPeaches = settingsPeaches;
    this.settingsPush = settingsPush;
    this.settingsPushGen = settingsPushGen;
    this.settingsPushGenerell = settingsPushGenerell;
    this.settingsPushGro = settingsPushGro;
    this.settingsPushGroup = settingsPushGroup;
    this.settingsRate = settingsRate;
    this.settingsRecommend = settingsRecommend;
    this.settingsSA = settingsSA;
    this.settingsSC = settingsSC;
    this.settingsSD = settingsSD;
    this.settingsSubscription = settingsSubscription;
    this.settingsTutorial = settingsTutorial;
    this.settingsUeber = settingsUeber;
    this.settingsVon = settingsVon;
    this.settingsVonTxt = settingsVonTxt;
  }

  /**
   * Covariant override: it returns RelativeLayout rather than View, so callers get the root's
   * concrete type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller is responsible for
    // placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, because attaching inside inflate would return the parent
    // rather than the layout root that bind must cast to RelativeLayout. With a non-null parent,
    // the inflater still uses it to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, so parent must be non-null whenever attachToParent is
      // true; otherwise addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows one pattern: store the ID in id, search beneath rootView, and
    // break out of this block on null. Breaking skips the return, so control reaches the code
    // after the block only on failure, with id naming the missing view.
    missingId: {
      // Lookups run in field-declaration order, so when several IDs are absent only the first in
      // that order is reported. For example, with optionBlockedUsers present and progress absent,
      // the message names progress.
      id = R.id.optionBlockedUsers;
      RelativeLayout optionBlockedUsers = ViewBindings.findChildViewById(rootView, id);
      if (optionBlockedUsers == null) {
        break missingId;
      }

      id = R.id.progress;
      // Assigning to a declared type casts the generic result. A view with this ID but an
      // unrelated class causes ClassCastException, which nothing here catches, so it leaves bind
      // as is.
      ProgressBarCircularIndeterminate progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.selectAppDesign;
      RelativeLayout selectAppDesign = ViewBindings.findChildViewById(rootView, id);
      if (selectAppDesign == null) {
        break missingId;
      }

      id = R.id.setting_blocked_users;
      TextView settingBlockedUsers = ViewBindings.findChildViewById(rootView, id);
      if (settingBlockedUsers == null) {
        break missingId;
      }

      id = R.id.settings_account;
      LinearLayout settingsAccount = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccount == null) {
        break missingId;
      }

      id = R.id.settings_activate_crashlytics;
      Switch settingsActivateCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (settingsActivateCrashlytics == null) {
        break missingId;
      }

      id = R.id.settings_appsoluts;
      TextView settingsAppsoluts = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppsoluts == null) {
        break missingId;
      }

      id = R.id.settings_avatar;
      LinearLayout settingsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAvatar == null) {
        break missingId;
      }

      id = R.id.settings_avatar_image;
      // This must be a ShapeableImageView; an ordinary ImageView with this ID would be found but
      // fail the cast.
      ShapeableImageView settingsAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsAvatarImage == null) {
        break missingId;
      }

      id = R.id.settings_avatar_name;
      // TextView fields accept any TextView subclass the layout declares, such as EditText or
      // Button, because the cast checks only assignability.
      TextView settingsAvatarName = ViewBindings.findChildViewById(rootView, id);
      if (settingsAvatarName == null) {
        break missingId;
      }

      id = R.id.settings_b_a;
      TextView settingsBA = ViewBindings.findChildViewById(rootView, id);
      if (settingsBA == null) {
        break missingId;
      }

      id = R.id.settings_b_b;
      TextView settingsBB = ViewBindings.findChildViewById(rootView, id);
      if (settingsBB == null) {
        break missingId;
      }

      id = R.id.settings_b_c;
      TextView settingsBC = ViewBindings.findChildViewById(rootView, id);
      if (settingsBC == null) {
        break missingId;
      }

      id = R.id.settings_bis;
      RelativeLayout settingsBis = ViewBindings.findChildViewById(rootView, id);
      if (settingsBis == null) {
        break missingId;
      }

      id = R.id.settings_bis_txt;
      TextView settingsBisTxt = ViewBindings.findChildViewById(rootView, id);
      if (settingsBisTxt == null) {
        break missingId;
      }

      id = R.id.settings_crashlytics;
      TextView settingsCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (settingsCrashlytics == null) {
        break missingId;
      }

      id = R.id.settings_darkmode;
      TextView settingsDarkmode = ViewBindings.findChildViewById(rootView, id);
      if (settingsDarkmode == null) {
        break missingId;
      }

      id = R.id.settings_datenschutz;
      TextView settingsDatenschutz = ViewBindings.findChildViewById(rootView, id);
      if (settingsDatenschutz == null) {
        break missingId;
      }

      id = R.id.settings_delete_account;
      TextView settingsDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (settingsDeleteAccount == null) {
        break missingId;
      }

      id = R.id.settings_impressum;
      TextView settingsImpressum = ViewBindings.findChildViewById(rootView, id);
      if (settingsImpressum == null) {
        break missingId;
      }

      id = R.id.settings_layout;
      LinearLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.settings_meindeal;
      TextView settingsMeindeal = ViewBindings.findChildViewById(rootView, id);
      if (settingsMeindeal == null) {
        break missingId;
      }

      id = R.id.settings_nachtruhe;
      Switch settingsNachtruhe = ViewBindings.findChildViewById(rootView, id);
      if (settingsNachtruhe == null) {
        break missingId;
      }

      id = R.id.settings_oblivion;
      TextView settingsOblivion = ViewBindings.findChildViewById(rootView, id);
      if (settingsOblivion == null) {
        break missingId;
      }

      id = R.id.settings_peaches;
      TextView settingsPeaches = ViewBindings.findChildViewById(rootView, id);
      if (settingsPeaches == null) {
        break missingId;
      }

      id = R.id.settings_push;
      LinearLayout settingsPush = ViewBindings.findChildViewById(rootView, id);
      if (settingsPush == null) {
        break missingId;
      }

      id = R.id.settings_push_gen;
      TextView settingsPushGen = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushGen == null) {
        break missingId;
      }

      // The cast targets android.widget.Switch, so a layout that uses an androidx SwitchCompat for
      // this ID fails it, because SwitchCompat does not extend that class.
      id = R.id.settings_push_generell;
      Switch settingsPushGenerell = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushGenerell == null) {
        break missingId;
      }

      id = R.id.settings_push_gro;
      TextView settingsPushGro = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushGro == null) {
        break missingId;
      }

      id = R.id.settings_push_group;
      Switch settingsPushGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushGroup == null) {
        break missingId;
      }

      id = R.id.settings_rate;
      TextView settingsRate = ViewBindings.findChildViewById(rootView, id);
      if (settingsRate == null) {
        break missingId;
      }

      id = R.id.settings_recommend;
      TextView settingsRecommend = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecommend == null) {
        break missingId;
      }

      id = R.id.settings_s_a;
      TextView settingsSA = ViewBindings.findChildViewById(rootView, id);
      if (settingsSA == null) {
        break missingId;
      }

      id = R.id.settings_s_c;
      TextView settingsSC = ViewBindings.findChildViewById(rootView, id);
      if (settingsSC == null) {
        break missingId;
      }

      id = R.id.settings_s_d;
      TextView settingsSD = ViewBindings.findChildViewById(rootView, id);
      if (settingsSD == null) {
        break missingId;
      }

      id = R.id.settings_subscription;
      TextView settingsSubscription = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubscription == null) {
        break missingId;
      }

      id = R.id.settings_tutorial;
      TextView settingsTutorial = ViewBindings.findChildViewById(rootView, id);
      if (settingsTutorial == null) {
        break missingId;
      }

      id = R.id.settings_ueber;
      TextView settingsUeber = ViewBindings.findChildViewById(rootView, id);
      if (settingsUeber == null) {
        break missingId;
      }

      // settings_von is checked before settings_von_txt, so if both are missing the error names
      // settings_von.
      id = R.id.settings_von;
      RelativeLayout settingsVon = ViewBindings.findChildViewById(rootView, id);
      if (settingsVon == null) {
        break missingId;
      }

      // This is the last of the forty lookups; once its null check passes, every field has a
      // non-null value.
      id = R.id.settings_von_txt;
      TextView settingsVonTxt = ViewBindings.findChildViewById(rootView, id);
      if (settingsVonTxt == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a RelativeLayout. A tree whose root has another
      // type throws ClassCastException here, after all forty children were found.
      return new FragmentSettingsBinding((RelativeLayout) rootView, optionBlockedUsers, progress,
          selectAppDesign, settingBlockedUsers, settingsAccount, settingsActivateCrashlytics,
          settingsAppsoluts, settingsAvatar, settingsAvatarImage, settingsAvatarName, settingsBA,
          settingsBB, settingsBC, settingsBis, settingsBisTxt, settingsCrashlytics,
          settingsDarkmode, settingsDatenschutz, settingsDeleteAccount, settingsImpressum,
          settingsLayout, settingsMeindeal, settingsNachtruhe, settingsOblivion, settingsPeaches,
          settingsPush, settingsPushGen, settingsPushGenerell, settingsPushGro, settingsPushGroup,
          settingsRate, settingsRecommend, settingsSA, settingsSC, settingsSD, settingsSubscription,
          settingsTutorial, settingsUeber, settingsVon, settingsVonTxt);
    }
    // getResourceName returns the full package:type/entry name for the failing ID; for example, if
    // settings_von_txt is missing, the message ends in id/settings_von_txt. The exception type is
    // NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
