/*
 * Shows the login screen, where email and password are checked for being non-empty before
 * User.loginUser is called, either from the login button or from the keyboard's Go action. A
 * clickable word in the hint text opens ActivityRegister in register mode, and the "forgot
 * password" link opens an input dialog that validates an address before calling
 * User.resetPassword. All wiring happens in onViewCreated, which also creates the CallbackManager
 * that onActivityResult forwards results to. It also starts an AccessTokenTracker that stores an
 * empty user id when the Facebook token becomes null; onDestroy stops that tracker.
 */
package com.dalvenex.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;
import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.Utils;

public class FragmentLogin extends Fragment {
    private TextView registerHint;
    private EditText pw;
    private EditText email;
    private TextView loginButton;
    private TextView passwordForgot;
    private CallbackManager callbackManager;
    private AccessTokenTracker fbTracker;
    /**
     * Static, so it is shared by every instance; only the dialog's input callback writes it, and
     * the positive button reads the field directly instead.
     */
    public static String inputName = "";

    /**
     * The arguments bundle is left empty, because this fragment reads no arguments.
     */
    public static FragmentLogin newInstance() {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentLogin() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all view wiring when the fragment is not attached, so no listener, span or tracker
        // is set up in that case.
        if (getActivity() != null && isAdded()) {

            // Created here rather than in a field initializer, so onActivityResult depends on
            // onViewCreated having run first.
            callbackManager = CallbackManager.Factory.create();

            registerHint = (TextView) view.findViewById(R.id.login_forgott);
            email = (EditText) view.findViewById(R.id.login_email);
            pw = (EditText) view.findViewById(R.id.login_pw);
            loginButton = (TextView) view.findViewById(R.id.login_register);
            passwordForgot = (TextView) view.findViewById(R.id.password_forgot);
            // The ripple uses the theme's font color at 20% alpha for 150 ms;
            // rippleDelayClick(false) lets login() fire without waiting for the ripple to finish.
            MaterialRippleLayout.on(loginButton)
                    .rippleDelayClick(false)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .rippleColor(getResources().getColor(R.color.font))
                    .rippleAlpha(0.2f)
                    .rippleDuration(150)
                    .create();

            // The span offsets below are tied to this exact text: "dich " ends at index 46 and
            // "hier" spans 46 to 50, exclusive. Editing the sentence means recomputing both
            // numbers.
            SpannableString ss = new SpannableString("Noch nicht registriert? Dann registriere dich hier.");
            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View textView) {
                    Intent intent = new Intent(getActivity(), ActivityRegister.class);
                    intent.putExtra("MODE", ActivityRegister.MODE_REGISTER);
                    getActivity().startActivity(intent);
                }
            };
            // makes the word "hier" clickable
            ss.setSpan(clickableSpan, 46, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            registerHint.setText(ss);
            // Without LinkMovementMethod the ClickableSpan would not receive touch events, and the
            // word would not react.
            registerHint.setMovementMethod(LinkMovementMethod.getInstance());

            // Registration is reached only through the "hier" span.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            passwordForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotPassword(getActivity());
                }
            });
            // Lets the keyboard's Go key on the password field submit the form, so the user need
            // not tap the button.
            pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes the action so the keyboard does not also handle it.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        login();
                        return true;
                    }
                    return false;
                }
            });
            // A view created again starts a new tracker, so the one of the earlier view stops.
            if (fbTracker != null)
                fbTracker.stopTracking();
            fbTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // Only the logout case is handled; a new or refreshed token leaves the stored
                    // user id unchanged.
                    if(currentAccessToken == null) {
                        // User has been logged out
                        User.setUserId(getActivity(),"");
                    }
                }
            };
            // start tracking Facebook access token changes
            fbTracker.startTracking();
        }
    }

    /**
     * Static and given a Context, so it uses no fragment state and writes only the static
     * inputName.
     */
    private static void forgotPassword(final Context context) {
        // check theme
        int anti_color = context.getResources().getColor(R.color.anti_color);
        // Treats the theme as dark exactly when the anti_color resource is pure white; any other
        // value gives the light dialog theme.
        boolean darkTheme = anti_color == Color.WHITE;
        new MaterialDialog.Builder(context)
                .title("Passwort zurücksetzen")
                .theme(darkTheme ? Theme.DARK : Theme.LIGHT)
                .content("Gib bitte deine E-Mail-Adresse ein, damit wir dein Passwort zurücksetzen können.")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("E-Mail-Adresse", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        inputName = input.toString();
                    }
                })
                .autoDismiss(false)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String address = dialog.getInputEditText().getText().toString();
                        // RESET PASSWORD
                        if (address.length() > 0) {
                            if (Utils.isValidEmail(address)) {
                                User.resetPassword(context, address);
                                dialog.dismiss();
                            } else {
                                Api.showDialog(context, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte gültige E-Mail Adresse eingeben", "");
                            }
                        } else {
                            Api.showDialog(context, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte E-Mail Adresse eingeben", "");
                        }
                    }
                })
                .negativeText("Abbrechen")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .show();
    }

    /**
     * The keyboard is hidden first, so it does not cover any error dialog that follows.
     */
    private void login() {
        Utils.hideKeyboard(getActivity(), pw);
        String email_str = email.getText().toString();
        // Email is checked before password, so with both fields empty only the email error is
        // shown; unlike the reset dialog, no email format check is made here.
        if (email_str.length() <= 0) {
            Api.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte E-Mail Adresse eingeben", "");
            return;
        }
        String pw_str = pw.getText().toString();
        if (pw_str.length() <= 0) {
            Api.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte Passwort eingeben", "");
            return;
        }

        // The fields are read again here rather than reusing email_str and pw_str, so the values
        // passed are the text at this moment.
        User.loginUser(getActivity(), email.getText().toString(), pw.getText().toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Facebook CallbackManager, so any SDK flow registered on it
        // receives its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the tracker here means token changes after destruction no longer reach this
        // fragment's getActivity() call.
        if (fbTracker != null)
            fbTracker.stopTracking();
    }
}
