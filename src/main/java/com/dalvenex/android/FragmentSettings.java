/*
 * Runs the settings screen. It binds toggles and rows to local preferences, fetches and saves
 * quiet-hours push settings from a server keyed by the device's ANDROID_ID, shows the signed-in
 * user from Realm, and can delete the account. onAttach stores the host activity. onCreateView
 * uses it to find views, register on the event bus and open Realm. onViewCreated then wires
 * listeners and fills the screen from Settings, the server and the stored user. The shared fields
 * setMode and the two time labels link the from/until pickers to onTimeSet. onDestroy undoes the
 * bus registration and closes Realm.
 */
package com.dalvenex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUserChanged;
import com.dalvenex.android.database.User;
import com.dalvenex.android.store.Store;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.Realm;
import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the time-set callback for both the "von" and "bis" pickers, so onTimeSet can tell them
 * apart only through setMode.
 */
public class FragmentSettings extends Fragment implements TimePickerDialog.OnTimeSetListener{

    private Toolbar toolbar;
    private TextView title;

    private Style style;
    private Settings settings;
    private Utils utils;

    private Realm realm;
    private User user;
    /**
     * Set in onAttach, which runs before onCreateView; the helpers and the toolbar lookup depend
     * on it being non-null there.
     */
    private Activity mActivity;

    private ProgressBarCircularIndeterminate progress;
    private LinearLayout avatar, push;
    private ImageView avatarImage;
    private TextView avatarName, vonTxt, bisTxt, ueber, rate, recommend, meindeal, impressum, datenschutz, appsoluts, peaches, tutorial, subscription, deleteAccount, oblivion;
    private RelativeLayout selectAppDesign, optionBlockedUsers;
    private Switch nachtruhe, pushGen, pushGroup, activateCrashlytics;
    private RelativeLayout von, bis;
    private LinearLayout settingsAccount;

    /**
     * 24-hour "HH:mm" format, created in onViewCreated, used both to read the shown quiet-hours
     * times and to write them back, e.g. "22:30".
     */
    private SimpleDateFormat toSet;
    /**
     * 0 means the next picker result goes to vonTxt, any other value means bisTxt; it is set by
     * the row click just before its picker opens.
     */
    private int setMode = 0;

    private Api api;
    private OkHttpClient httpClient;
    /**
     * Chooses which of the two share texts the recommend row sends; nothing shown here changes it
     * from false.
     */
    private Boolean isAmazon = false;

    /**
     * Finds the views and builds the helper objects. Listener wiring is left to onViewCreated,
     * which reads the fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy; while registered, onUserChanged
        // receives EventUserChanged posts.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Register to public Bus
        BusProvider.getInstance().register(this);

        // Toolbar Initialisieren
        toolbar = mActivity.findViewById(R.id.toolbar_home);
        // The toolbar belongs to the host activity's layout, so the title is set only when that
        // layout contains it.
        if (toolbar != null) {
            title = toolbar.findViewById(R.id.toolbar_home_title);
            title.setText("Einstellungen");
        }

        ///////////////////////
        /// VARIABLEN
        ///////////////////////
        style = new Style(mActivity);
        // Settings persists the switch states, Utils opens URLs, shares text and shows toasts, and
        // Api supplies the endpoints and request builders used below.
        settings = new Settings(mActivity);
        utils = new Utils(mActivity);
        api = new Api(getActivity());
        // One shared client serves both the quiet-hours load and the save.
        httpClient = Api.getClient();
        
        // Realm Instanz, opened once for the fragment even when its view is created again
        if (realm == null) realm = Realm.getDefaultInstance();

        ///////////////////////
        /// LAYOUTS + RIPPLES
        ///////////////////////
        progress = view.findViewById(R.id.progress);

        avatar = view.findViewById(R.id.settings_avatar);

        avatarImage = view.findViewById(R.id.settings_avatar_image);
        avatarName = view.findViewById(R.id.settings_avatar_name);
        vonTxt = view.findViewById(R.id.settings_von_txt);
        bisTxt = view.findViewById(R.id.settings_bis_txt);
        ueber = view.findViewById(R.id.settings_ueber);
        rate = view.findViewById(R.id.settings_rate);
        recommend = view.findViewById(R.id.settings_recommend);
        meindeal = view.findViewById(R.id.settings_meindeal);
        impressum = view.findViewById(R.id.settings_impressum);
        settingsAccount = view.findViewById(R.id.settings_account);
        datenschutz = view.findViewById(R.id.settings_datenschutz);
        deleteAccount = view.findViewById(R.id.settings_delete_account);
        oblivion = view.findViewById(R.id.settings_oblivion);
        appsoluts = view.findViewById(R.id.settings_appsoluts);
        peaches = view.findViewById(R.id.settings_peaches);
        tutorial = view.findViewById(R.id.settings_tutorial);
        subscription = view.findViewById(R.id.settings_subscription);

        selectAppDesign = view.findViewById(R.id.selectAppDesign);
        optionBlockedUsers = view.findViewById(R.id.optionBlockedUsers);

        nachtruhe = view.findViewById(R.id.settings_nachtruhe);
        pushGen = view.findViewById(R.id.settings_push_generell);
        pushGroup = view.findViewById(R.id.settings_push_group);
        activateCrashlytics = view.findViewById(R.id.settings_activate_crashlytics);

        von = view.findViewById(R.id.settings_von);
        bis = view.findViewById(R.id.settings_bis);

        push = view.findViewById(R.id.settings_push);

        // Each row gets the same ripple: main color at 20% alpha over the content, lasting 150 ms.
        MaterialRippleLayout.on(von).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(bis).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(ueber).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(rate).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(recommend).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(meindeal).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(impressum).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(datenschutz).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(deleteAccount).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(oblivion).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(appsoluts).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(peaches).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(tutorial).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(subscription).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();

        MaterialRippleLayout.on(selectAppDesign).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();
        MaterialRippleLayout.on(optionBlockedUsers).rippleOverlay(true).rippleHover(true).rippleColor(getResources().getColor(R.color.main_color)).rippleAlpha(0.2f).rippleDuration(150).create();

        selectAppDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the child fragment manager, so the design picker dialog is tied to
                // this fragment's lifecycle.
                new FragmentSelectAppDesign().show(getChildFragmentManager(), "FragmentSelectAppDesign");
            }
        });

        optionBlockedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity throws if the fragment is detached, rather than passing a null
                // context to the Intent.
                Intent intent = new Intent(requireActivity(), ActivityBlockedUsers.class);
                requireActivity().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than as a field initializer, so it exists before the picker handlers
        // and loadPushSettings run.
        toSet = new SimpleDateFormat("HH:mm");

        /////////////////////////////////
        ////////// LISTENER && CLICKS  //
        /////////////////////////////////
        // Crashlytics
        activateCrashlytics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settings.setStatusCrashlytics(isChecked);
            }
        });

        // Push Generell
        pushGen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPushGen(isChecked);
            }
        });

        // Push Group
        pushGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPushGroup(isChecked);
            }
        });

        // Webseite öffnen
        meindeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed external page through the Utils helper.
                utils.openUrl("https://www.shop-site.example");

            }
        });

        appsoluts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openUrl("https://www.agency-one.example");
            }
        });

        peaches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openUrl("https://www.agency-two.example");
            }
        });

        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive while the fragment is detaching; the guard avoids passing a
                // null activity to the tutorial.
                if (!isAdded() || getActivity() == null) return;
                Utils.startTutorial(getActivity(), true);
            }
        });

        subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded() || getActivity() == null) return;
                Intent intent = new Intent(getActivity(), ActivityUserComments.class);
                // The MODE extra tells ActivityUserComments to show the subscribed-comments list.
                intent.putExtra("MODE", ActivityUserComments.MODE_SUBSCRIBED_COMMENTS);
                startActivity(intent);
            }
        });

        // Seite Rating
        rate.setOnClickListener(v -> {
            // Checks for a context, because the store launcher needs one.
            if (!isAdded() || getContext() == null) return;
            Store.Companion.startStore(getContext());
        });

        // Seite Weiterempfehlen
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share texts differ only in the app-store link at the end.
                if (!isAmazon) {
                    utils.shareText("Shop-Site.example - Jeden Tag einen guten Deal", "Schau dir mal die Seite\nhttps://www.shop-site.example\nan.\n\nIch konnte schon tolle Schnäppchen finden.\n\nIch nutze die Shop-Site.example Android App\nhttps://play.google.com/store/apps/details?id=com.dalvenex.android");
                } else {
                    utils.shareText("Shop-Site.example - Jeden Tag einen guten Deal", "Schau dir mal die Seite\nhttps://www.shop-site.example\nan.\n\nIch konnte schon tolle Schnäppchen finden.\n\nIch nutze die Shop-Site.example Android App\nhttp://www.amazon.com/gp/mas/dl/android?p=com.dalvenex.android");
                }
            }
        });

        // Seite Über
        ueber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityUeber.class);
                startActivity(intent);
            }
        });

        // Seite Impressum
        impressum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityImprint.class);
                startActivity(intent);
            }
        });

        // Seite Datenschutz
        datenschutz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityDatenschutz.class);
                startActivity(intent);
            }
        });

        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A yes/no dialog: the cancel button carries the "Ja" label and triggers the
                // deletion, while the confirm button carries "Nein" and only dismisses.
                final SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                sDialog.setTitleText("Account löschen?");
                sDialog.setContentText("Möchtest du deinen Account und alle gespeicherten Daten jetzt entgültig löschen?");
                sDialog.setCancelText("Ja");

                sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Relies on the user field filled by loadUserDetails, which ends
                        // onViewCreated before any click can happen. The cookie and user id go to
                        // the delete request.
                        deleteUserData(user.getCookie(), User.getUserId(getActivity()));
                        sDialog.dismiss();
                    }
                });

                sDialog.setConfirmText("Nein");
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sDialog.dismiss();
                    }
                });
                sDialog.show();
            }
        });

        oblivion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivitySelbstauskunft.class);
                startActivity(intent);
            }
        });

        von.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens so onTimeSet writes into vonTxt.
                setMode = 0;

                // If the label cannot be parsed, date stays at the current moment and the picker
                // opens at the current time. With "22:30" the parse yields 22:30 on the epoch day,
                // and the picker opens at hour 22, minute 30.
                Date date = new Date();
                Calendar cal = Calendar.getInstance();
                try {
                    date = toSet.parse(vonTxt.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cal.setTimeInMillis(date.getTime());
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        FragmentSettings.this,
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true
                );
                // Shown through the activity's framework fragment manager, not this fragment's
                // child manager.
                tpd.show(mActivity.getFragmentManager(), "Datepickerdialog");
            }
        });

        bis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the picker result for bisTxt; the rest mirrors the "von" handler.
                setMode = 1;

                Date date = new Date();
                Calendar cal = Calendar.getInstance();
                try {
                    date = toSet.parse(bisTxt.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cal.setTimeInMillis(date.getTime());
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        FragmentSettings.this,
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true
                );
                tpd.show(mActivity.getFragmentManager(), "Datepickerdialog");
            }
        });

        // A click listener rather than a checked-change listener. Only user taps save, so
        // setChecked in loadPushSettings does not send the value it just loaded back to the
        // server.
        nachtruhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePushSettings();
            }
        });

        /////////////////////////////////
        //////////  ACTIONS  ///////////
        ////////////////////////////////
        initSwitches();

        // Checken ob wirklich eine Android_ID vorhanden ist
         String android_id = "";
        // Any failure leaves the id as "". Without an id the server has no key for this device, so
        // the push section is hidden and nothing is fetched.
        try {
            android_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {}
        if(android_id == null || android_id.length() <= 0) {
            push.setVisibility(View.GONE);
        } else {
            loadPushSettings();
        }

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the own profile only when isLoggedIn with true passes; otherwise the tap
                // does nothing here.
                if (User.isLoggedIn(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(), ActivityUser.class);
                    intent.putExtra("IS_USER_PROFILE", true);
                    startActivity(intent);
                }
            }
        });

        int year = Calendar.getInstance().get(Calendar.YEAR);
        appsoluts.setText(getString(R.string.copyright_appsoluts, year));
        peaches.setText(getString(R.string.copyright_twopeaches, year));

        // Runs last so the account section and avatar reflect the user stored in Realm.
        loadUserDetails();
    }

    /**
     * Loads the user from Realm and switches the header between signed-in and guest. Signed in:
     * the account section is shown with the stored name and image. Otherwise: the section is
     * hidden and "Gast" appears with the default icon. It is also called from onUserChanged to
     * refresh after login or logout.
     */
    private void loadUserDetails() {
        user = User.getUser(getActivity(), realm);

        if (User.isLoggedIn(getActivity(), false)) {
            settingsAccount.setVisibility(View.VISIBLE);

            avatarName.setText(user.getName());

            // Error, fallback and placeholder are all the default icon, so a missing or failing
            // image URL still shows the icon. The crossfade applies once the real image arrives.
            Glide.with(requireContext())
                .load(user.getImage())
                .error(R.drawable.ic_user)
                .fallback(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage);
        } else {
            settingsAccount.setVisibility(View.GONE);

            avatarName.setText("Gast");

            Glide.with(requireContext())
                .load(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .fallback(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage);
        }
    }

    /**
     * Copies the stored flags into the switches; it must run after the switches are bound in
     * onCreateView.
     */
    private void initSwitches() {
        pushGen.setChecked(settings.getPushGen());
        pushGroup.setChecked(settings.getPushGroup());
        activateCrashlytics.setChecked(settings.getStatusCrashlytics());
    }

    ///////////////////////////////
    /////////// PUSH  ////////////
    /////////////////////////////
    private void loadPushSettings(){
        // Skips the load once the fragment is detached or the activity is finishing, since
        // onPostExecute touches views.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected void onPreExecute() {
                // The spinner stays visible until onPostExecute, whether or not the load
                // succeeded.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected JSONObject doInBackground(Void... params) {
                // Any failure becomes null, which onPostExecute treats as nothing to show.
                try {
                    return doLoadPushSettings();
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jnighttimes) {
                if(jnighttimes != null ) {
                    // optInt yields 0 when the key is missing, so a missing flag shows the switch
                    // as off; any non-zero value turns it on.
                    int status = jnighttimes.optInt("nighttime_on");

                    if(status==0) {
                        nachtruhe.setChecked(false);
                    } else {
                        nachtruhe.setChecked(true);
                    }

                    try {
                        // The server sends "HH:mm:ss" and the labels show "HH:mm", e.g. "22:00:00"
                        // becomes "22:00". If either parse fails, neither label changes.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        Date parsedVon = format.parse(jnighttimes.optString("nighttime_from"));
                        Date parsedBis = format.parse(jnighttimes.optString("nighttime_til"));
                        vonTxt.setText(toSet.format(parsedVon));
                        bisTxt.setText(toSet.format(parsedBis));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Hidden in both branches, so a null result still clears the spinner.
                progress.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread. It builds a GET to the night-time endpoint with appId 2 and
     * the device id, sent through the authorized request builder. It returns data.nighttimes only
     * when the HTTP call succeeds and status equals "ok" in any letter case; every other outcome
     * returns null.
     */
    private JSONObject doLoadPushSettings() throws IOException {
        // Android_ID auslesen
        String android_id = "";
        // Read again here instead of passed in; a failure sends an empty device value.
        try {
            android_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {}

        HttpUrl.Builder urlBuilder = HttpUrl.parse(api.getNightTimeApi()).newBuilder();
        urlBuilder.addQueryParameter("appId", "2");
        urlBuilder.addQueryParameter("device", android_id);

        Request request = api.getRequestBuilderAuthorized(urlBuilder.build().toString())
                .build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            try {
                JSONObject root = new JSONObject(response.body().string());

                String status = root.optString("status");
                if (status.equalsIgnoreCase("ok")) { // Datenabfrage ohne fehler.
                    JSONObject data = root.optJSONObject("data");
                    // If data is missing, optJSONObject yields null and the next call throws. The
                    // catch below turns that into a log entry and a null result.
                    return data.optJSONObject("nighttimes");
                }
            } catch (Exception e) {
                // Reported through the Sentry logcat adapter under the tag "FEHLER"; the method
                // still ends with null.
                SentryLogcatAdapter.e("FEHLER", "onloadPushSetting fehlgeschlagen");
            }
        }
        response.close();
        return null;
    }

    /**
     * Saves the current quiet-hours switch and times in the background. It is triggered by a tap
     * on the switch or by onTimeSet, and shows a toast only when the save reports false.
     */
    private void updatePushSettings(){
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Exceptions from the network or JSON step are mapped to false, so
                    // onPostExecute never receives null.
                    return doUpdatePushSettings();
                } catch (Exception ex) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(!result) {
                    utils.showToast("Fehler beim Speichern der Push Einstellungen");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the switch and both labels as they are when the task runs and posts them as form
     * fields. The switch becomes "1" or "0", and the times are sent in the shown "HH:mm" form. It
     * returns true for any successful HTTP response whose body parses as JSON, whatever its status
     * field says. It returns false for an HTTP error or an unparsable body.
     */
    private Boolean doUpdatePushSettings() throws IOException, JSONException {
        int nightruheSave = 0;
        if(nachtruhe.isChecked()) {
            nightruheSave = 1;
        }

        // Android_ID auslesen
        String android_id = "";
        try {
            android_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {}

        FormBody formBody = new FormBody.Builder()
                .add("appId", "2")
                .add("device", android_id)
                .add("nighttime_on", nightruheSave+"")
                .add("nighttime_from", vonTxt.getText().toString())
                .add("nighttime_til", bisTxt.getText().toString())
                .add("snipzsound", "1")
                .build();

        // Uses a plain builder with "?action=set" appended, not the authorized builder used for
        // loading.
        Request request = new Request.Builder()
                .url(api.getNightTimeApi()+"?action=set")
                .post(formBody)
                .build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            try {
                JSONObject root = new JSONObject(response.body().string());
                String status = root.optString("status");
                if (!status.equalsIgnoreCase("ok")) {
                    root.optJSONObject("data");
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        response.close();
        return false;
    }

    /**
     * Otto delivers on the posting thread, so the reload is moved to the UI thread before it
     * touches views. The guard drops events that arrive while the fragment is detached.
     */
    @Subscribe
    public void onUserChanged(EventUserChanged event) {
        if (!isAdded() || getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUserDetails();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the view setup and the click handlers, which use it as their context.
        mActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Closes the instance opened in onCreateView. The null check there means a recreated view
        // reuses it rather than opening another.
        realm.close();
    }

    /**
     * Ignores the seconds value. It takes today's date with the picked hour and minute and formats
     * it as "HH:mm", e.g. 7 and 5 give "07:05". setMode picks the label, and the new range is
     * saved at once.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        if(setMode==0) {
            vonTxt.setText(toSet.format(cal.getTime()));
        } else {
            bisTxt.setText(toSet.format(cal.getTime()));
        }
        updatePushSettings();
    }

    /**
     * Sends a GET with the user id and cookie as query parameters. The background step returns
     * true only when data.status equals "success", false for any other status, and null when the
     * request or parsing throws. Only true logs the user out; false and null both show the retry
     * dialog.
     */
    private void deleteUserData(final String cookie, final String userID) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpUrl deleteMe = HttpUrl.parse(Api.getDeleteMe());
                    HttpUrl.Builder urlBuilder = deleteMe.newBuilder();
                    urlBuilder.addQueryParameter("data[userID]", userID);
                    urlBuilder.addQueryParameter("data[cookie]", cookie);

                    Request request = new Request.Builder()
                        .url(urlBuilder.build())
                        .build();
                    Response response = Api.getClient().newCall(request).execute();

                    // The body is parsed without checking the HTTP status; a non-JSON body throws
                    // and ends in the null result.
                    JSONObject nextDataJson = new JSONObject(response.body().string());
                    nextDataJson = nextDataJson.optJSONObject("data");

                    String deleteAction = nextDataJson.optString("status");

                    if (deleteAction != null) {
                        if (deleteAction.equals("success"))
                            return true;
                        return false;
                    }
                } catch (Exception e) {
                    // nothing to do
                }
                return null;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The user may have left the screen while the request ran.
                if (!isAdded()) return;
                if (result != null && result) {
                    // Logs out through the fragment's Realm instance, which stays open until
                    // onDestroy.
                    User.logout(getActivity(), realm);
                    Api.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, "Account wurde gelöscht", "Der Account und alle Daten wurden gelöscht.", "");
                } else {
                    Api.showDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte versuche es noch einmal.", "");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
