package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvenex.android.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The settings screen from the drawer, and the pages and switches it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app from its start on a device of its own: Robolectric leaves ANDROID_ID unset, which a device always has. */
    static ActivityMain startApp() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-" + java.util.UUID.randomUUID());
        return AppRun.startApp(new Intent());
    }

    /** The app from its start with the drawer entry clicked; returns the fragment it shows. */
    static Fragment open(ActivityMain main, int menuEntry) {
        main.findViewById(menuEntry).performClick();
        AppRun.waitUntil("the drawer's screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass() != FragmentArticles.class);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks the view and returns the activity intent that click started. */
    static Intent clickStarts(Activity from, View view) {
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        return AppRun.nextStarted(from);
    }

    static String component(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void settingsShowsGuestSwitchesLinksAndCopyright() {
        ActivityMain main = startApp();
        View view = open(main, R.id.menu_settings).getView();
        assertEquals("Gast", ((TextView) view.findViewById(R.id.settings_avatar_name)).getText().toString());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) view.findViewById(R.id.settings_appsoluts)).getText().toString().endsWith(year));
        assertTrue(((TextView) view.findViewById(R.id.settings_peaches)).getText().toString().endsWith(year));
        assertEquals(ActivityLogin.class.getName(), component(clickStarts(main, view.findViewById(R.id.settings_avatar))));

        Settings settings = new Settings(main);
        view.findViewById(R.id.settings_activate_crashlytics).performClick();
        view.findViewById(R.id.settings_push_group).performClick();
        assertTrue(settings.getStatusCrashlytics());
        assertTrue(settings.getPushGroup());

        int[] links = {R.id.settings_meindeal, R.id.settings_appsoluts, R.id.settings_peaches, R.id.settings_rate, R.id.settings_recommend,
                R.id.settings_ueber, R.id.settings_impressum, R.id.settings_datenschutz, R.id.settings_subscription,
                R.id.optionBlockedUsers, R.id.settings_tutorial};
        StringBuilder opened = new StringBuilder();
        for (int link : links) {
            Intent intent = clickStarts(main, view.findViewById(link));
            opened.append(component(intent)).append(' ').append(intent.getStringExtra("URL")).append(' ')
                    .append(intent.getIntExtra("MODE", -1)).append('\n');
        }
        System.out.println(opened);
    }

    @Test
    public void pushAndQuietHours() {
        System.out.println("ANDROID_ID " + android.provider.Settings.Secure.getString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "settings-test-device");
        ActivityMain main = startApp();
        View view = open(main, R.id.menu_settings).getView();
        android.content.SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
        System.out.println("DEVICE before " + prefs.getString("DEVICE_ID", null));
        view.findViewById(R.id.settings_push_generell).performClick();
        AppRun.waitUntil("registration", () -> prefs.getString("DEVICE_ID", null) != null);
        System.out.println("DEVICE after " + prefs.getString("DEVICE_ID", null) + " " + new Settings(main).getPushGen());
        AppRun.waitUntil("loaded", () -> view.findViewById(R.id.progress).getVisibility() == View.GONE);
        view.findViewById(R.id.settings_von).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = (com.wdullaer.materialdatetimepicker.time.TimePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        com.wdullaer.materialdatetimepicker.time.RadialPickerLayout radial = tpd.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker);
        System.out.println("picker at " + radial.getHours() + ":" + radial.getMinutes());
        radial.setTime(new com.wdullaer.materialdatetimepicker.time.Timepoint(23, 15));
        tpd.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("von " + ((TextView) view.findViewById(R.id.settings_von_txt)).getText());
        try { Thread.sleep(1000); } catch (Exception e) {}
        View again = open(main, R.id.menu_settings).getView();
        AppRun.waitUntil("loaded", () -> again.findViewById(R.id.progress).getVisibility() == View.GONE);
        System.out.println("von again " + ((TextView) again.findViewById(R.id.settings_von_txt)).getText());
    }

    @Test
    public void designSheet() {
        ActivityMain main = startApp();
        Fragment settings = open(main, R.id.menu_settings);
        settings.getView().findViewById(R.id.selectAppDesign).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FragmentSelectAppDesign sheet = (FragmentSelectAppDesign) settings.getChildFragmentManager().findFragmentByTag("FragmentSelectAppDesign");
        //System.gc(); System.gc();
        try { Thread.sleep(500); } catch (Exception e) {}
        //System.gc();
        sheet.getView().findViewById(R.id.optionDesignDark).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("stored " + main.getSharedPreferences("com.dalvenex.android.Preferences.AppDesignPreferences", 0).getAll()
            + " mode " + androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() + " sheet added " + sheet.isAdded() + " main finishing " + main.isFinishing());
    }
}
