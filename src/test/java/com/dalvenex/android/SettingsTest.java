/*
 * Exercises the settings screen and the drawer entries from a fresh app start in each test. Each
 * tap is checked by the intent it starts, by stored preferences, or by what the server returns.
 * startApp gives each run a new random device id, startAgain restarts over the same stored state,
 * and open swaps the drawer fragment and waits for its view; PushFilterTest uses these helpers
 * too. opened condenses a started intent into a short string, so one assertEquals covers its
 * target. The @After step resets AppCompat's process-wide night mode, which the design test
 * changes.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.intro.Intro;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.Settings;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/** Settings from the drawer and what they lead to: pages, app design, tutorial and rating; the drawer's web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app from its start on a device of its own: Robolectric leaves ANDROID_ID unset, which a device always has. */
    static ActivityMain startApp() {
        // A random id for each start gives every test a device the server has not seen before.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        return startAgain();
    }

    /** Starts the app again, forgetting the activities earlier starts opened. */
    static ActivityMain startAgain() {
        // Clearing the recorded starts means later nextStarted calls see only what this start
        // opens, such as the tutorial or the rating screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return AppRun.startApp(new Intent());
    }

    /** Clicks the drawer entry and returns the fragment it shows, once its view is there. */
    static Fragment open(ActivityMain main, int menuEntry) {
        // The wait below ends only when a fragment other than this one is shown. If an entry did
        // not replace the fragment, the wait would run out.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        main.findViewById(menuEntry).performClick();
        AppRun.waitUntil("the drawer's screen", () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown != before && shown.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks the view and returns the activity intent that click started. */
    static Intent clickStarts(Activity from, View view) {
        // Earlier starts are cleared so that the intent returned is the one this click started.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        return AppRun.nextStarted(from);
    }

    static String opened(Activity from, View view) {
        Intent intent = clickStarts(from, view);
        // An intent without a component gives its action, as the recommend chooser does. Otherwise
        // it gives the simple class name with any URL and MODE extras appended, for example
        // "ActivityUserComments 1".
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName().replaceAll(".*\\.", "")
                + (intent.hasExtra("URL") ? " " + intent.getStringExtra("URL") : "") + (intent.hasExtra("MODE") ? " " + intent.getIntExtra("MODE", -1) : "");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the window's decor view also finds views inside fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    @After
    public void followSystemDesign() {
        // AppCompat's night mode is process-wide, so a changed default would carry into later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void guestSettingsStoreSwitchesAndOpenTheLinks() {
        ActivityMain main = startApp();
        View view = open(main, R.id.menu_settings).getView();
        assertEquals("Gast", text(view, R.id.settings_avatar_name));
        assertEquals(View.GONE, view.findViewById(R.id.settings_account).getVisibility());
        // For a guest, the avatar leads to the login screen.
        assertEquals("ActivityLogin", opened(main, view.findViewById(R.id.settings_avatar)));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Both credit lines end with the current year.
        assertTrue(text(view, R.id.settings_appsoluts).endsWith(year) && text(view, R.id.settings_peaches).endsWith(year));

        view.findViewById(R.id.settings_activate_crashlytics).performClick();
        view.findViewById(R.id.settings_push_group).performClick();
        // Each switch writes its preference at once, so a new Settings reads it back.
        assertTrue(new Settings(main).getStatusCrashlytics() && new Settings(main).getPushGroup());

        assertEquals("ActivityWebbrowser https://www.shop-site.example", opened(main, view.findViewById(R.id.settings_meindeal)));
        assertEquals("ActivityWebbrowser https://www.agency-one.example", opened(main, view.findViewById(R.id.settings_appsoluts)));
        assertEquals("ActivityWebbrowser https://www.agency-two.example", opened(main, view.findViewById(R.id.settings_peaches)));
        assertEquals("ActivityWebbrowser https://play.google.com/store/apps/details?id=com.dalvenex.android",
                opened(main, view.findViewById(R.id.settings_rate)));
        assertEquals(Intent.ACTION_CHOOSER, opened(main, view.findViewById(R.id.settings_recommend)));
        assertEquals("ActivityUeber", opened(main, view.findViewById(R.id.settings_ueber)));
        assertEquals("ActivityImprint", opened(main, view.findViewById(R.id.settings_impressum)));
        assertEquals("ActivityDatenschutz", opened(main, view.findViewById(R.id.settings_datenschutz)));
        // The subscription entry opens the comments list in mode 1.
        assertEquals("ActivityUserComments 1", opened(main, view.findViewById(R.id.settings_subscription)));
        assertEquals("Intro", opened(main, view.findViewById(R.id.settings_tutorial)));
    }

    @Test
    public void loggedInHeaderShowsTheUserAndOpensItsProfile() throws Exception {
        ActivityMain main = startApp();
        String name = ChatTest.logIn(main);
        View view = open(main, R.id.menu_settings).getView();
        AppRun.waitUntil("the user's name", () -> text(view, R.id.settings_avatar_name).equals(name));
        // When logged in, the avatar opens the own profile, marked by IS_USER_PROFILE.
        assertTrue(clickStarts(main, view.findViewById(R.id.settings_avatar)).getBooleanExtra("IS_USER_PROFILE", false));
        assertEquals("ActivitySelbstauskunft", opened(main, view.findViewById(R.id.settings_oblivion)));
    }

    @Test
    public void leavingWhileTheAccountIsDeletedKeepsTheAppRunning() throws Exception {
        ActivityMain main = startApp();
        String name = ChatTest.logIn(main);
        String id = com.dalvenex.android.database.User.getUserId(main);
        View view = open(main, R.id.menu_settings).getView();
        AppRun.waitUntil("the user's name", () -> text(view, R.id.settings_avatar_name).equals(name));
        view.findViewById(R.id.settings_delete_account).performClick();
        ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ja");
        // The screen is left for the imprint while the delete request is still running, and the
        // answer arriving later must not bring the app down.
        open(main, R.id.menu_imprint);
        // Until the app has the server's answer: the account is gone there and the request's thread is done.
        AppRun.waitUntil("the deletion", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && PriceAlertTest.get(Api.getProfile() + "?data%5BuserID%5D=" + id).contains("Benutzer nicht gefunden"));
    }

    @Test
    public void blockedUsersAreListedAndReleased() {
        ActivityMain main = startApp();
        // The blocked user is added directly through the helper's single instance, so the list has
        // exactly one row.
        BlockedProfileHelper.Companion.getInstance().blockUser("77", "Stoerenfried", "");
        View view = open(main, R.id.menu_settings).getView();
        ActivityBlockedUsers blocked = AppRun.start(ActivityBlockedUsers.class, clickStarts(main, view.findViewById(R.id.optionBlockedUsers)));
        RecyclerView list = blocked.findViewById(R.id.recyclerView);
        // Layout is forced so that the RecyclerView creates its rows.
        AppRun.layOut(blocked.getWindow().getDecorView());
        assertEquals("Stoerenfried", text(list.getChildAt(0), R.id.tvUsername));
        list.getChildAt(0).findViewById(R.id.btnReleaseUser).performClick();
        // button1 is the dialog's positive button; idling the looper runs the release and shows
        // the empty state.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.tvNoBlockedUsers).getVisibility());
        assertTrue(BlockedProfileHelper.Companion.getInstance().getBlockedUsers().isEmpty());
    }

    @Test
    public void pushSwitchReregistersAndQuietHoursGoThroughThePickerInTheServersFormat() throws Exception {
        ActivityMain main = startApp();
        View view = open(main, R.id.menu_settings).getView();
        // The settings load the quiet hours from the server, and their progress view going GONE
        // marks the end of that load.
        AppRun.waitUntil("the quiet hours", () -> view.findViewById(R.id.progress).getVisibility() == View.GONE);

        // Turning push off stores it and registers the device again (the server's answer names the device).
        assertNull(main.getSharedPreferences(main.getPackageName(), 0).getString("DEVICE_ID", null));
        // DEVICE_ID was unset before the switch. The registration's reply stores it, and the wait
        // below watches for that.
        view.findViewById(R.id.settings_push_generell).performClick();
        assertFalse(new Settings(main).getPushGen());
        AppRun.waitUntil("the registration", () -> main.getSharedPreferences(main.getPackageName(), 0).getString("DEVICE_ID", null) != null);

        // Quiet hours are turned on and the from-time picker is opened; idling lets the dialog
        // fragment show.
        view.findViewById(R.id.settings_nachtruhe).performClick();
        view.findViewById(R.id.settings_von).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        RadialPickerLayout clock = picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker);
        // The picker opens at the preset hour 22. Choosing 23:15 is saved as "23:15:00", while the
        // until-time keeps its preset "07:00:00".
        assertEquals(22, clock.getHours());
        clock.setTime(new Timepoint(23, 15));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // The quiet hours are read back from the server by device id, in its own format with
        // seconds.
        String url = Api.getBaseUrl() + "wp-content/plugins/twopeaches/app/nighttimes.php?device=" + PriceAlertTest.device(main);
        AppRun.waitUntil("the saved quiet hours", () -> PriceAlertTest.get(url).contains("\"nighttime_from\":\"23:15:00\""));
        JSONObject saved = new JSONObject(PriceAlertTest.get(url)).getJSONObject("data").getJSONObject("nighttimes");
        assertEquals(1, saved.getInt("nighttime_on"));
        assertEquals("07:00:00", saved.getString("nighttime_til"));

        View again = open(main, R.id.menu_settings).getView();
        // The reopened settings show the saved time without seconds.
        AppRun.waitUntil("the loaded quiet hours", () -> text(again, R.id.settings_von_txt).equals("23:15"));
        assertTrue(((android.widget.Switch) again.findViewById(R.id.settings_nachtruhe)).isChecked());
    }

    @Test
    public void designSheetStoresAndAppliesTheChoiceAndTheSplashAppliesTheStoredOne() {
        ActivityMain main = startApp();
        Fragment settings = open(main, R.id.menu_settings);
        settings.getView().findViewById(R.id.selectAppDesign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a child fragment of the settings fragment, found by its tag.
        FragmentSelectAppDesign sheet = (FragmentSelectAppDesign) settings.getChildFragmentManager().findFragmentByTag("FragmentSelectAppDesign");
        // SharedPreferences holds its listeners weakly: a collection before the tap must not lose the sheet's.
        System.gc();
        // Light, as the system is here: AppCompat then has no activity to recreate, neither this test's nor earlier tests'.
        sheet.getView().findViewById(R.id.optionDesignLight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The light choice is stored as 1 under the design key and applied as MODE_NIGHT_NO, and
        // the sheet dismisses itself.
        assertEquals(1, main.getSharedPreferences("com.dalvenex.android.Preferences.AppDesignPreferences", 0)
                .getInt("com.dalvenex.android.Preferences.AppDesignPreferences.DesignMode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(sheet.isAdded());

        // A new process follows the system until the splash applies the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Restarting runs the splash, which reads the stored 1 and sets night mode off again.
        startAgain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutImprintAndTheDrawersWebPagesShowTheirPages() {
        ActivityMain main = startApp();
        View view = open(main, R.id.menu_settings).getView();
        ActivityUeber about = AppRun.start(ActivityUeber.class, clickStarts(main, view.findViewById(R.id.settings_ueber)));
        // The about page loads a URL into its web view.
        assertNotNull(shadowOf((WebView) about.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl());
        ActivityImprint imprint = AppRun.start(ActivityImprint.class, clickStarts(main, view.findViewById(R.id.settings_impressum)));
        String page = shadowOf((WebView) imprint.findViewById(R.id.webbrowser_webview)).getLastLoadDataWithBaseURL().data;
        // The imprint is loaded as data whose !name! placeholders must all be replaced; any left
        // over would show as raw text.
        assertFalse(page, page.contains("!fs!") || page.contains("!font-color!") || page.contains("!background-color!"));
        assertEquals("Impressum", text(imprint.findViewById(R.id.toolbar_back), R.id.toolbar_back_title));

        int[] entries = {R.id.menu_imprint, R.id.menu_private_policy, R.id.menu_question};
        String[] titles = {"Impressum", "Datenschutz", "Fragen & Antworten"};
        // Each drawer entry opens a FragmentWebView whose toolbar title and page heading must
        // match. The & in the title is escaped as &amp; in the HTML heading.
        for (int i = 0; i < entries.length; i++) {
            FragmentWebView web = (FragmentWebView) open(main, entries[i]);
            assertEquals(titles[i], text(main, R.id.toolbar_home_title));
            String url = shadowOf(web.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith(Api.getBaseUrl()));
            assertTrue(PriceAlertTest.get(url).contains("<h1>" + titles[i].replace("&", "&amp;") + "</h1>"));
        }
    }

    @Test
    public void tutorialShowsOnceAndSkipOrDoneCloseIt() {
        ActivityMain main = startApp();
        // The first start opens the tutorial, and skipping finishes it.
        Intro intro = AppRun.follow(main);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(intro.isFinishing());

        ActivityMain second = startAgain();
        shadowOf(Looper.getMainLooper()).idle();
        // A second start opens nothing, so the tutorial shows only once.
        assertNull(shadowOf(second).peekNextStartedActivity());

        View view = open(second, R.id.menu_settings).getView();
        Intro again = AppRun.start(Intro.class, clickStarts(second, view.findViewById(R.id.settings_tutorial)));
        // The done button belongs to the last slide, so the pager is moved there first.
        again.getPager().setCurrentItem(again.getSlides().size() - 1);
        again.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void ratingOpensAfterTenStartsAndClosesNeverOrRates() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The counter is set to 9, so the start that follows opens the rating screen and resets
        // the counter to 0.
        settings.setRatingCounter(9);
        ActivityMain main = startApp();
        ActivityRating rating = AppRun.follow(main);
        assertEquals(0, settings.getRatingCounter());
        rating.findViewById(R.id.close).performClick();
        assertTrue(rating.isFinishing());
        // Closing leaves the counter at 0, so the count starts again.
        assertEquals(0, settings.getRatingCounter());

        // A high rating (the preset 5) opens the store page; a low one a feedback mail.
        rating = AppRun.start(ActivityRating.class, new Intent());
        assertEquals("ActivityWebbrowser https://play.google.com/store/apps/details?id=com.dalvenex.android",
                opened(rating, rating.findViewById(R.id.rate)));
        // Rating with the preset sets the counter to -1.
        assertEquals(-1, settings.getRatingCounter());
        rating = AppRun.start(ActivityRating.class, new Intent());
        ((ViewGroup) rating.findViewById(R.id.ratingView)).getChildAt(1).performClick();
        // After the rating view's second child is tapped, rate sends a feedback mail through a
        // chooser and finishes the screen.
        Intent mail = clickStarts(rating, rating.findViewById(R.id.rate)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(rating.isFinishing());

        settings.setRatingCounter(9);
        rating = AppRun.start(ActivityRating.class, new Intent());
        rating.findViewById(R.id.never).performClick();
        // Never also sets the counter to -1, and a later start leaves it at -1, so the rating
        // screen does not return.
        assertEquals(-1, settings.getRatingCounter());
        startAgain();
        assertEquals(-1, settings.getRatingCounter());
    }
}
