/*
 * Binds the six child views of the fragment_login layout under a RelativeLayout root. The inflate
 * overloads build the tree and call bind. bind checks each id in turn and builds the instance only
 * when every one is present; otherwise it throws, naming the first id it could not find.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * View binding for the fragment_login layout.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final EditText loginEmail;

  /**
   * Bound to R.id.login_forgott, which is a different id from password_forgot below; bind requires
   * both to exist.
   */
  @NonNull
  public final TextView loginForgott;

  @NonNull
  public final EditText loginPw;

  @NonNull
  public final TextView loginRegister;

  @NonNull
  public final TextView passwordForgot;

  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottom,
      @NonNull EditText loginEmail, @NonNull TextView loginForgott, @NonNull EditText loginPw,
      @NonNull TextView loginRegister, @NonNull TextView passwordForgot) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.loginEmail = loginEmail;
    this.loginForgott = loginForgott;
    this.loginPw = loginPw;
    this.loginRegister = loginRegister;
    this.passwordForgot = passwordForgot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Checks run in field order: bottom, login_email, login_forgott, login_pw, login_register,
      // password_forgot. If login_pw is the first missing one, id equals R.id.login_pw at the
      // break and login_register is never searched.
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.login_email;
      EditText loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_forgott;
      TextView loginForgott = ViewBindings.findChildViewById(rootView, id);
      if (loginForgott == null) {
        break missingId;
      }

      id = R.id.login_pw;
      EditText loginPw = ViewBindings.findChildViewById(rootView, id);
      if (loginPw == null) {
        break missingId;
      }

      id = R.id.login_register;
      TextView loginRegister = ViewBindings.findChildViewById(rootView, id);
      if (loginRegister == null) {
        break missingId;
      }

      id = R.id.password_forgot;
      TextView passwordForgot = ViewBindings.findChildViewById(rootView, id);
      if (passwordForgot == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup passed, so a missing child is reported as
      // NullPointerException before a root of another type could raise ClassCastException.
      return new FragmentLoginBinding((RelativeLayout) rootView, bottom, loginEmail, loginForgott,
          loginPw, loginRegister, passwordForgot);
    }
    // Runs only after a break; getResourceName turns the id of the first missing view into its
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
