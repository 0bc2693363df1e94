/*
 * Robolectric tests that open a deal, either from the list or from a splash-screen intent carrying
 * "openBlog", and check its page content, paging, buttons, favourite subscription and comments
 * against the server that setUp starts. The static helpers build on DealListTest's open, follow
 * and started. openDeal feeds shown, shown feeds page, and page feeds html and comments;
 * DealListTest reuses html for its tablet test. Some tests swap Api.httpClient and put it back in
 * a finally block. tearDown ends every activity opened through DealListTest.open and lifts any
 * block recorded in the blocked field.
 */
package com.dalvenex.android;

import static com.dalvenex.android.DealListTest.answer;
import static com.dalvenex.android.DealListTest.follow;
import static com.dalvenex.android.DealListTest.open;
import static com.dalvenex.android.DealListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A deal on its own screen: content, paging between deals, its buttons, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Id of the user a test blocked, or null; tearDown lifts that block because the block list
     * lives in a shared helper instance, not in this test object.
     */
    private String blocked;

    @Before
    public void setUp() {
        // Uses "article-test" as the device id, which differs from the "deal-list-test" id that
        // DealListTest sets.
        DealListTest.device("article-test");
    }

    @After
    public void tearDown() {
        // Activities are ended first, so no screen is still running when the block is lifted.
        DealListTest.closeAll();
        if (blocked != null) BlockedProfileHelper.Companion.getInstance().unblockUser(blocked);
    }

    /**
     * Waits for a list of exactly 12 deals, clicks the content of the row with this title, then
     * opens the ActivityArticle that the click started and lets it settle; clickRow fails if the
     * title is not among the laid-out rows.
     */
    static ActivityArticle openDeal(ActivityMain main, String title) {
        DealListTest.titles(main, 12);
        DealListTest.clickRow(main, title, R.id.entry_article_content);
        return shown(follow(main, ActivityArticle.class));
    }

    /** Lets time pass and draws the screen at the size Robolectric lays it out, so its pager settles. */
    static <T extends Activity> T shown(T screen) {
        View root = screen.getWindow().getDecorView();
        // Five rounds of 400 ms give the main looper two seconds of time in all, with a full draw
        // after each round.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The bitmap is at least 1 by 1 because Bitmap.createBitmap throws on a zero width or
            // height, which a view that is not yet laid out reports.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        return screen;
    }

    /**
     * Matches on the article id because the fragment manager also holds pages for neighbouring
     * deals; a page whose view is not yet created is skipped.
     */
    static FragmentSingleArticle page(ActivityArticle screen, long id) {
        // One-slot array, because a lambda can only capture effectively final locals and the match
        // must be passed back out.
        FragmentSingleArticle[] page = new FragmentSingleArticle[1];
        AppRun.waitUntil("the page of deal " + id, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSingleArticle && f.getView() != null && ((FragmentSingleArticle) f).getArticle().getId() == id) {
                    page[0] = (FragmentSingleArticle) f;
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    static String html(FragmentSingleArticle page) {
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this waits
        // until the page has handed its HTML to the WebView and then returns that HTML.
        AppRun.waitUntil("the content", () -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_back_title)).getText().toString();
    }

    /**
     * Walks the view tree depth first and collects only the ShowcaseViews that are currently
     * showing, so a hidden one does not count.
     */
    static List<ShowcaseView> showcases(View view) {
        List<ShowcaseView> found = new ArrayList<>();
        if (view instanceof ShowcaseView && ((ShowcaseView) view).isShowing()) found.add((ShowcaseView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(showcases(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** The comment rows: author and text, with "> " before replies. */
    static List<String> comments(FragmentSingleArticle page, int count) {
        LinearLayout box = page.getView().findViewById(R.id.article_comments_container);
        // Waits for the exact row count with the container visible, so a list that is still
        // filling up is never read.
        AppRun.waitUntil(count + " comments", () -> box.getChildCount() == count && box.getVisibility() == View.VISIBLE);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = box.getChildAt(i);
            // A row counts as a reply when its comment_answer view is visible.
            rows.add((row.findViewById(R.id.comment_answer).getVisibility() == View.VISIBLE ? "> " : "")
                    + ((TextView) row.findViewById(R.id.comment_author)).getText() + ": " + ((TextView) row.findViewById(R.id.comment_comment)).getText());
        }
        return rows;
    }

    @Test
    public void dealShowsItsContentAndItsButtonsWork() {
        ActivityMain main = DealListTest.app();
        ActivityArticle deal = openDeal(main, "Kaffeevollautomat zum Bestpreis");
        assertEquals("Kaffeevollautomat zum Bestpreis", title(deal));
        // Deal 102 is the one titled "Kaffeevollautomat zum Bestpreis".
        String html = html(page(deal, 102));
        assertTrue(html, html.contains("<h1>Kaffeevollautomat zum Bestpreis</h1>") && html.contains("von Redaktion")
                && html.contains("<strong>279 €</strong>") && html.contains("0 Kommentare"));
        // (?s) lets .* run across line breaks, so the assert fails if letters or hyphens wrapped
        // in exclamation marks appear anywhere in the HTML.
        assertFalse(html, html.matches("(?s).*![a-zA-Z-]+!.*"));

        // Next is the older deal, previous the newer one; swiping moves the same way.
        deal.findViewById(R.id.article_next).performClick();
        // From Kaffeevollautomat, next gives Kopfhörer; two prevs then go back through
        // Kaffeevollautomat to Regenjacke, and item 0 is the newest deal, Winterstiefel.
        assertEquals("Kabellose Kopfhörer mit Geräuschunterdrückung für 59 €", title(shown(deal)));
        deal.findViewById(R.id.article_prev).performClick();
        shown(deal).findViewById(R.id.article_prev).performClick();
        assertEquals("Regenjacke für Damen und Herren reduziert", title(shown(deal)));
        ((ViewPager) deal.findViewById(R.id.article_viewpager)).setCurrentItem(0);
        assertEquals("Winterstiefel im Sale", title(shown(deal)));

        // The deal button of Winterstiefel, deal 112, opens the in-app browser with the shop link
        // as "URL".
        deal.findViewById(R.id.article_deal).performClick();
        assertEquals("https://shop.example/deal/112", started(deal, ActivityWebbrowser.class).getStringExtra("URL"));
        deal.findViewById(R.id.toolbar_back_share).performClick();
        // Passing Intent.class takes whatever activity start comes next; the share arrives
        // wrapped, and EXTRA_INTENT holds the inner intent with the text.
        Intent share = started(deal, Intent.class).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Winterstiefel im Sale\n\nhttps://www.shop-portal.example/?p=112", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, deal.findViewById(R.id.article_report).getVisibility());
        assertEquals(View.VISIBLE, deal.findViewById(R.id.article_like).getVisibility());

        // First run: the swipe hint, then the showcase of the deal button and of the like button.
        View intro = deal.findViewById(R.id.article_intro);
        // The swipe hint shows on first run; clicking it hides it, and only then is one showcase
        // on screen.
        assertEquals(View.VISIBLE, intro.getVisibility());
        intro.performClick();
        assertEquals(View.GONE, intro.getVisibility());
        List<ShowcaseView> showcases = showcases(deal.getWindow().getDecorView());
        assertEquals(1, showcases.size());
        ShowcaseView dealButton = showcases.get(0);
        dealButton.hide();
        // Hiding the first showcase and letting time pass brings a second one, which must be a
        // different view.
        showcases = showcases(shown(deal).getWindow().getDecorView());
        assertEquals(1, showcases.size());
        assertNotSame(dealButton, showcases.get(0));
    }

    @Test
    public void favouriteOfADealOpenedByIdTogglesTheServerSubscription() {
        // The splash screen passes "openBlog" on to ActivityMain, which then starts the article
        // screen for deal 105 by itself.
        ActivityMain main = follow(open(ActivitySplashScreen.class, new Intent().putExtra("openBlog", "105")), ActivityMain.class);
        ActivityArticle deal = shown(follow(main, ActivityArticle.class));
        assertEquals("Bio-Kaffeebohnen 1 kg im Angebot", title(deal));
        deal.findViewById(R.id.article_fav).performClick();
        // The first favourite click asks for confirmation in a dialog; the second click here is
        // not followed by any dialog press.
        answer(DialogAction.POSITIVE);
        DealListTest.subscribed(deal, 105, true);
        // Besides the server subscription, the local article row carries the favourite flag.
        assertTrue(Database.getArticleDao().load(105L).getIsFavorit());
        deal.findViewById(R.id.article_fav).performClick();
        DealListTest.subscribed(deal, 105, false);
        assertFalse(Database.getArticleDao().load(105L).getIsFavorit());
    }

    @Test
    public void pushedDealOutsideTheListKeepsItsPageWhenItArrivesAfterPaging() {
        // The deal's own content comes slowly, while the reader pages to the newest deal and back.
        CountDownLatch slow = new CountDownLatch(1);
        OkHttpClient plain = Api.getClient();
        Api.httpClient = plain.newBuilder().addInterceptor(chain -> {
            try {
                // Holds each request for /articles/113 on its OkHttp thread until the latch opens,
                // so the deal's own content arrives only after the paging below.
                if (chain.request().url().encodedPath().endsWith("/articles/113")) slow.await();
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so the interrupt is wrapped in
                // one.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            ActivityMain main = follow(open(ActivitySplashScreen.class, new Intent().putExtra("openBlog", "113")), ActivityMain.class);
            ActivityArticle deal = shown(follow(main, ActivityArticle.class));
            ViewPager pager = deal.findViewById(R.id.article_viewpager);
            // Pages to position 0 and then to 12 while the content for 113 is still held back.
            pager.setCurrentItem(0);
            shown(deal);
            pager.setCurrentItem(12);
            shown(deal);
            slow.countDown();
            // Once the held content comes in, the pager is expected to shrink to this single deal,
            // not to stay on whatever page the reader moved to.
            AppRun.waitUntil("the deal alone", () -> pager.getAdapter().getCount() == 1);
            assertTrue(html(page(deal, 113)).contains("Gartenschlauch 20 m im Baumarkt"));
            assertEquals("Gartenschlauch 20 m im Baumarkt", title(deal));
        } finally {
            slow.countDown();
            Api.httpClient = plain;
        }
    }

    @Test
    public void commentsListRepliesTakeNewOnesAndOfferSubscribing() throws Exception {
        // Another reader has commented on the deal.
        JSONObject other = new JSONObject(post(Api.getRegister(), "data[email]", "wanderfreund@mail.example",
                "data[username]", "Wanderfreund", "data[password]", "geheim")).getJSONObject("data");
        String otherId = other.getJSONObject("user").getString("id");
        // Posts the other user's comment on deal 104 with a GET that carries the cookie; the
        // response is closed so OkHttp can reuse the connection.
        Api.getClient().newCall(new Request.Builder().url(Api.getArticleApi() + "/104/comment?data[cookie]=" + other.getString("cookie")
                + "&data[comment_content]=Passt%20gut%20ins%20Handgep%C3%A4ck.").build()).execute().close();

        ActivityMain main = DealListTest.app();
        DealListTest.titles(main, 12);
        User.registerUser(main, "leserin@mail.example", "Leserin", "", "geheim", "");
        AppRun.waitUntil("the login", () -> User.isLoggedIn(main, false));
        User.loadUserDetails(main);
        // Waits until the Realm user has the name, since the comment form shows that name.
        AppRun.waitUntil("the user's name", () -> "Leserin".equals(User.getUser(main, io.realm.Realm.getDefaultInstance()).getName()));

        ActivityArticle deal = openDeal(main, "Wanderrucksack 30 Liter für 39 €");
        FragmentSingleArticle page = page(deal, 104);
        View view = page.getView();
        // Waiting for the HTML makes sure the page has bound its content before the comment form
        // is read.
        html(page);
        assertEquals("Du kommentierst als Leserin", ((TextView) view.findViewById(R.id.article_comment_as)).getText().toString());
        // A logged-in reader gets no name field, only the "comments as" line.
        assertEquals(View.GONE, view.findViewById(R.id.article_comment_name).getVisibility());
        TextView show = view.findViewById(R.id.article_show_comments);
        assertEquals("1 Kommentar anzeigen", show.getText().toString());
        show.performClick();
        assertEquals(Arrays.asList("Wanderfreund: Passt gut ins Handgepäck."), comments(page, 1));

        // A reply goes under the comment, and the first comment brings the offer to subscribe.
        LinearLayout box = view.findViewById(R.id.article_comments_container);
        box.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        assertEquals("Auf Wanderfreund's Kommentar antworten", ((TextView) view.findViewById(R.id.article_rega)).getText().toString());
        ((TextView) view.findViewById(R.id.article_comment_comment)).setText("Danke für den Tipp!");
        view.findViewById(R.id.article_comment_submit).performClick();
        // Sending the first comment brings a dialog offering a subscription; the positive answer
        // leads to the server subscription to 104 checked two lines below.
        answer(DialogAction.POSITIVE);
        assertEquals("Danke, dein Kommentar wurde gespeichert.", ShadowToast.getTextOfLatestToast());
        DealListTest.subscribed(deal, 104, true);
        // The last controller in DealListTest.opened is the article screen, which openDeal's
        // follow added.
        ActivityController<?> controller = DealListTest.opened.get(DealListTest.opened.size() - 1);
        // Pause and resume the screen; after this the list is expected to show the new reply under
        // the comment.
        controller.pause().resume();
        assertEquals(Arrays.asList("Wanderfreund: Passt gut ins Handgepäck.", "> Leserin: Danke für den Tipp!"), comments(page, 2));

        box.getChildAt(0).findViewById(R.id.comment_report).performClick();
        // Reporting a comment starts a chooser whose inner intent has mailto data.
        Intent mail = started(deal, Intent.class).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        box.getChildAt(0).findViewById(R.id.comment_top).performClick();
        Intent user = started(deal, ActivityUser.class);
        assertEquals(otherId, user.getStringExtra("USER_ID"));
        assertEquals("Wanderfreund", user.getStringExtra("USER_NAME"));

        // Comments of a blocked author are left out.
        blocked = otherId;
        BlockedProfileHelper.Companion.getInstance().blockUser(otherId, "Wanderfreund", "");
        controller.pause().resume();
        // Only the reader's own reply is left; it is still marked as a reply.
        assertEquals(Arrays.asList("> Leserin: Danke für den Tipp!"), comments(page, 1));
    }

    /**
     * Takes alternating field names and values and returns the response body as text; an odd
     * number of arguments throws at form[i + 1].
     */
    static String post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return Api.getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute().body().string();
    }
}
