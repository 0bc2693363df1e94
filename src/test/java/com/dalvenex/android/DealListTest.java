/*
 * Tests the deal list, search, refresh, cookie banner, tablet layout, categories and favourites,
 * and holds static helpers that the other test classes use. open keeps every activity's controller
 * in opened, so closeAll can end them all; follow and started turn the intents a screen started
 * into running activities. record, failDeals and restore swap Api.httpClient, with plain keeping
 * the client in place before recording, and requests collects the URLs sent. setUp starts the
 * server with a device id and begins recording; tearDown calls restore, which closes the
 * activities, puts the client back and lifts the block on user "1". titles, clickRow, answer and
 * subscribed wait on the list, on dialogs and on the server.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stub.server.StubServer;

/** The deal list, its paging, search, refresh, cookie banner and tablet layout; categories and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DealListTest {

    /**
     * Controllers in the order they were started; ArticleTest reads the last one, and closeAll
     * ends them newest first.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Copy-on-write, since the interceptor adds from OkHttp's threads while tests stream over the
     * list on the main thread.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The client that was in place before record() wrapped it; restore puts it back.
     */
    private static OkHttpClient plain;

    // ---------------------------------------------------------------- helpers shared by the deal tests

    /** Starts an activity and keeps its controller, so closeAll() can end it and its bus subscribers. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so the returned screen is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity of the given class that the screen started, started as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** The intent of the next activity of the given class the screen started; others are passed over. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        AppRun.waitUntil(type.getSimpleName() + " started", () -> {
            // Drains Robolectric's queue of started activities; any intent that does not match is
            // taken off the queue and lost.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                // && binds tighter than ||, so passing Intent.class accepts the first intent of
                // any kind.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())
                        || type == Intent.class) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static ActivityMain app() {
        return follow(open(ActivitySplashScreen.class, new Intent()), ActivityMain.class);
    }

    static void drawer(ActivityMain main, int item) {
        main.findViewById(item).performClick();
        AppRun.waitUntil("the fragment", () -> true);
    }

    /** The titles of the deal list once it holds count rows (at least -count when negative). */
    static List<String> titles(Activity screen, int count) {
        // The rows are read only after the count matches, so callers get a complete list.
        RecyclerView list = screen.findViewById(R.id.articles_recyclerview);
        AppRun.waitUntil(count + " deals", () -> {
            AppRun.layOut(screen.getWindow().getDecorView());
            // n is -1 while there is no adapter, so titles(x, 0) waits for an adapter with no
            // items; titles(x, -5) passes with 5 or more.
            int n = list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
            return count >= 0 ? n == count : n >= -count;
        });
        return AppRun.rowTexts(list, R.id.entry_article_text);
    }

    /** Clicks the view of the given id in the list row that shows the deal's title. */
    static void clickRow(Activity screen, String title, int view) {
        // Layout first, so the RecyclerView has child rows; only rows that are laid out are
        // searched, and a title not among them fails the test.
        AppRun.layOut(screen.getWindow().getDecorView());
        RecyclerView list = screen.findViewById(R.id.articles_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.entry_article_text)).getText().toString().equals(title)) {
                list.getChildAt(i).findViewById(view).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    static void search(Activity screen, String query) {
        // The main screen has toolbar_home and the other screens toolbar_back; either carries the
        // search action.
        Toolbar bar = screen.findViewById(R.id.toolbar_home) != null ? screen.findViewById(R.id.toolbar_home) : screen.findViewById(R.id.toolbar_back);
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // With null the search view only opens, which shows the last query; setQuery with true
        // submits the query.
        if (query != null) {
            ((com.miguelcatalan.materialsearchview.MaterialSearchView) screen.findViewById(R.id.search_view)).setQuery(query, true);
        }
    }

    /** Presses a button of the material dialog on screen. */
    static void answer(DialogAction button) {
        // Waits until a MaterialDialog is the latest dialog and is showing before it presses the
        // button.
        AppRun.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        AppRun.waitUntil("the dialog closed", () -> true);
    }

    /** Waits until the server holds (or no longer holds) a subscription of this device to the deal. */
    static void subscribed(Context ctx, long deal, boolean wanted) {
        // Asks the server for the deal ids this device is subscribed to and polls until the deal's
        // presence matches wanted; any error fails the test.
        String url = Api.getSubscribedComments() + "?deviceID=" + User.getDeviceID(ctx);
        AppRun.waitUntil((wanted ? "" : "no ") + "subscription to " + deal, () -> {
            try {
                String body = Api.getClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                JSONArray ids = new JSONObject(body).getJSONArray("data");
                boolean has = false;
                // For example, ids [112, 110] with deal 110 give has = true.
                for (int i = 0; i < ids.length(); i++) has |= ids.getLong(i) == deal;
                return has == wanted;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static void closeAll() {
        // Newest first, so screens started by another screen end before that screen does.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            try {
                // Controllers whose activities already ended throw, and those are skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended
            }
        }
        opened.clear();
    }

    /** Starts the stand-in; sets the ANDROID_ID, which Robolectric lacks and subscriptions send. */
    static void device(String id) {
        StubServer.start();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, id);
    }

    /** Notes the URL of each request the app sends, until restore(). */
    static void record() {
        // Clears the URLs of earlier tests and wraps the current client, so each full request URL
        // is logged before the request goes out.
        requests.clear();
        plain = Api.getClient();
        Api.httpClient = plain.newBuilder().addInterceptor(chain -> {
            requests.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build();
    }

    /** From now on the deal lists and searches get a server error, as during an outage. */
    static void failDeals() {
        // Wraps the current client, so logging from record() still applies; only paths ending in
        // "/articles" get an empty 503, so a single deal such as /articles/113 still loads.
        Api.httpClient = Api.httpClient.newBuilder().addInterceptor(chain -> chain.request().url().encodedPath().endsWith("/articles")
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("Service Unavailable")
                        .body(ResponseBody.create("", null)).build()
                : chain.proceed(chain.request())).build();
    }

    static void offline(Activity screen) {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Pulls the list down: the spinner shows and the screen is told to refresh. */
    static void pull(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener is read through reflection and called directly.
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a step that asks the failing server for deals; once the error shows, the spinner is off. */
    static void serverError(Activity screen, Runnable step) {
        // Counts toasts first, so only a new toast counts as the error showing.
        int shown = ShadowToast.shownToastCount();
        step.run();
        AppRun.waitUntil("the server error", () -> ShadowToast.shownToastCount() > shown);
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    /** The categories screen of the drawer, once it lists all five. */
    static RecyclerView categories(ActivityMain main) {
        drawer(main, R.id.menu_categories);
        RecyclerView cats = main.findViewById(R.id.categories_recyclerview);
        AppRun.waitUntil("the categories", () -> {
            AppRun.layOut(main.getWindow().getDecorView());
            // Waits until five category rows are laid out.
            return cats.getChildCount() == 5;
        });
        return cats;
    }

    static void restore() {
        closeAll();
        Api.httpClient = plain;
        BlockedProfileHelper.Companion.getInstance().unblockUser("1");
    }

    @Before
    public void setUp() {
        // Each test starts the server with this device id and records requests from the start.
        device("deal-list-test");
        record();
    }

    @After
    public void tearDown() {
        restore();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listPagesFromTheServerAndShowsTheCookieBanner() {
        ActivityMain main = app();
        List<String> titles = titles(main, 12);
        assertEquals("Winterstiefel im Sale", titles.get(0));
        // The first page came from offset 0; reaching its end asks for the next from 12.
        AppRun.waitUntil("the next page", () -> requests.stream().anyMatch(u -> u.contains("articles?offset=12")));
        assertTrue(requests.toString(), requests.stream().anyMatch(u -> u.contains("articles?offset=0")));

        View banner = main.findViewById(R.id.cookiesLL);
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.findViewById(R.id.link_datenschutz).performClick();
        started(main, ActivityDatenschutz.class);
        // Accepting hides the banner and stores the consent in Settings.
        main.findViewById(R.id.cookies).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(new Settings(main).getCookieSettings());
    }

    @Test
    public void searchReplacesTheListAndClosingOrRefreshingRestoresIt() throws Exception {
        ActivityMain main = app();
        titles(main, 12);
        search(main, "Kaffee");
        // Only the two deals with "Kaffee" in the title remain.
        assertEquals(Arrays.asList("Bio-Kaffeebohnen 1 kg im Angebot", "Kaffeevollautomat zum Bestpreis"), titles(main, 2));

        // Reopening shows the last query; closing the search brings the whole list back.
        search(main, null);
        assertTrue(AppRun.texts(main.searchView).contains("Kaffee"));
        main.searchView.closeSearch();
        titles(main, 12);

        // Pull to refresh leaves a search as well.
        search(main, "Zelt");
        titles(main, 1);
        // Calls the refresh listener through reflection, like pull() does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        titles(main, 12);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheChosenDealBesideTheList() {
        ActivityMain main = app();
        titles(main, 12);
        ViewPager pager = main.findViewById(R.id.article_viewpager);
        // On a tablet the pager beside the list holds all 12 deals.
        assertEquals(12, pager.getAdapter().getCount());
        clickRow(main, "Olivenöl extra vergine im Sechserpack", R.id.entry_article_content);
        // Olivenöl is at index 2; next goes to index 3, Tablet, and two prevs back to index 1,
        // Zelt.
        AppRun.waitUntil("the pager", () -> pager.getCurrentItem() == 2);
        TextView title = main.findViewById(R.id.toolbar_home_title);
        assertEquals("Olivenöl extra vergine im Sechserpack", title.getText().toString());
        main.findViewById(R.id.article_next).performClick();
        assertEquals("Tablet 10 Zoll mit 128 GB Speicher", title.getText().toString());
        main.findViewById(R.id.article_prev).performClick();
        main.findViewById(R.id.article_prev).performClick();
        assertEquals("Zelt für zwei Personen stark reduziert", title.getText().toString());
    }

    /** The deal page the tablet's pager shows. */
    static FragmentSingleArticle shownPage(ActivityMain main) {
        View pager = main.findViewById(R.id.article_viewpager);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A page counts as shown when it has the user-visible hint and its view is a direct
            // child of the pager.
            if (f instanceof FragmentSingleArticle && f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == pager) return (FragmentSingleArticle) f;
        }
        throw new AssertionError("no deal page shown");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFavouritesPageOnRightAfterOneIsTakenAway() {
        ActivityMain main = app();
        titles(main, 12);
        for (String deal : Arrays.asList("Winterstiefel im Sale", "Zelt für zwei Personen stark reduziert", "Olivenöl extra vergine im Sechserpack")) {
            clickRow(main, deal, R.id.entry_article_fav);
            answer(DialogAction.POSITIVE);
        }
        drawer(main, R.id.menu_favorites);
        titles(main, 3);
        // Taking Winterstiefel away leaves two favourites, Zelt and Olivenöl; next then shows
        // Olivenöl, with its page content loaded.
        clickRow(main, "Winterstiefel im Sale", R.id.entry_article_fav);
        titles(main, 2);
        main.findViewById(R.id.article_next).performClick();
        assertEquals("Olivenöl extra vergine im Sechserpack", ((TextView) main.findViewById(R.id.toolbar_home_title)).getText().toString());
        String html = ArticleTest.html(shownPage(main));
        assertTrue(html, html.contains("<h1>Olivenöl extra vergine im Sechserpack</h1>"));
    }

    @Test
    public void categoriesSwitchOffAndOpenTheirDeals() {
        ActivityMain main = app();
        titles(main, 12);
        RecyclerView cats = categories(main);
        assertEquals(Arrays.asList("Elektronik", "Freizeit", "Haushalt", "Lebensmittel", "Mode"), AppRun.rowTexts(cats, R.id.entry_pushfilter_name));

        // The switch stores the flag: "Mode" off drops its deals from the list.
        cats.getChildAt(4).findViewById(R.id.entry_pushfilter_switch).performClick();
        assertFalse(Database.getCategoryDao().load(4L).getActive());

        cats.getChildAt(2).findViewById(R.id.entry_pushfilter_content).performClick();
        ActivityCategory category = follow(main, ActivityCategory.class);
        assertEquals("Haushalt", ((TextView) category.findViewById(R.id.toolbar_back_title)).getText().toString());
        // The Haushalt screen lists its three deals, newest first.
        assertEquals(Arrays.asList("Staubsauger-Roboter mit Wischfunktion", "Bio-Kaffeebohnen 1 kg im Angebot", "Kaffeevollautomat zum Bestpreis"),
                titles(category, 3));
        search(category, "Bohnen");
        assertEquals(Collections.singletonList("Bio-Kaffeebohnen 1 kg im Angebot"), titles(category, 1));

        drawer(main, R.id.menu_articles);
        // With Mode off, the main list holds 10 deals instead of 12, and Winterstiefel is gone.
        assertFalse(titles(main, 10).contains("Winterstiefel im Sale"));
    }

    @Test
    public void categoryDealsStopTheSpinnerWhenTheServerFailsOrTheDeviceIsOffline() {
        ActivityMain main = app();
        titles(main, 12);
        categories(main).getChildAt(2).findViewById(R.id.entry_pushfilter_content).performClick();
        ActivityCategory category = follow(main, ActivityCategory.class);
        titles(category, 3);
        // From here on, list and search requests get a 503; each step must show an error toast and
        // stop the spinner.
        failDeals();
        serverError(category, () -> pull(category));
        serverError(category, () -> search(category, "Bohnen"));

        // Offline, a pull shows the stored deals.
        offline(category);
        // With no network, a pull is expected to show the three stored deals again and stop the
        // spinner.
        pull(category);
        titles(category, 3);
        assertFalse(((SwipeRefreshLayout) category.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aSwitchedCategoryReloadsAnOpenCategoryFromItsFirstPage() {
        ActivityMain main = app();
        titles(main, 12);
        RecyclerView cats = categories(main);
        cats.getChildAt(2).findViewById(R.id.entry_pushfilter_content).performClick();
        ActivityCategory category = follow(main, ActivityCategory.class);
        titles(category, 3);
        // The category's second page is asked for at offset 3, after its first page of three
        // deals.
        AppRun.waitUntil("the next page", () -> requests.stream().anyMatch(u -> u.contains("articles?offset=3")));
        // Clearing here means the first URL recorded after the switch is the reload.
        requests.clear();
        cats.getChildAt(4).findViewById(R.id.entry_pushfilter_switch).performClick();
        AppRun.waitUntil("the reload", () -> !requests.isEmpty());
        // Switching a category while the category screen is open reloads that screen from offset
        // 0.
        assertTrue(requests.toString(), requests.get(0).contains("articles?offset=0"));
    }

    @Test
    public void favouritesSubscribeOnTheServerAndListNewestFirst() throws Exception {
        ActivityMain main = app();
        titles(main, 12);
        clickRow(main, "Winterstiefel im Sale", R.id.entry_article_fav);
        answer(DialogAction.POSITIVE);
        clickRow(main, "Olivenöl extra vergine im Sechserpack", R.id.entry_article_fav);
        answer(DialogAction.POSITIVE);
        // Winterstiefel is deal 112 and Olivenöl deal 110; both must be subscribed on the server.
        subscribed(main, 112, true);
        subscribed(main, 110, true);

        drawer(main, R.id.menu_favorites);
        assertEquals(Arrays.asList("Winterstiefel im Sale", "Olivenöl extra vergine im Sechserpack"), titles(main, 2));
        search(main, "Oliven");
        assertEquals(Collections.singletonList("Olivenöl extra vergine im Sechserpack"), titles(main, 1));

        // Taking the star away drops the deal and its subscription.
        clickRow(main, "Olivenöl extra vergine im Sechserpack", R.id.entry_article_fav);
        // Unstarring the only search hit empties the list and drops the server subscription to
        // 110.
        titles(main, 0);
        subscribed(main, 110, false);
        // Clearing the search brings back the rest, not the deal taken away.
        search(main, "");
        assertEquals(Collections.singletonList("Winterstiefel im Sale"), titles(main, 1));
    }
}
