/*
 * Exercises user-submitted deals: the list in the drawer with search and a report mail, one user's
 * deals opened from a profile, paging and search while an author is blocked, the spinner after
 * server failures and offline pulls, and the whole add-deal form through upload. setUp and
 * tearDown wrap each test in DealListTest's device, record and restore. The tests read
 * DealListTest.requests to check which URLs the app sent. dialogSays is how form validation is
 * observed: it waits for a dialog containing the message and dismisses it, so the next step starts
 * with no dialog open.
 */
package com.dalvenex.android;

import static com.dalvenex.android.DealListTest.app;
import static com.dalvenex.android.DealListTest.drawer;
import static com.dalvenex.android.DealListTest.follow;
import static com.dalvenex.android.DealListTest.open;
import static com.dalvenex.android.DealListTest.requests;
import static com.dalvenex.android.DealListTest.search;
import static com.dalvenex.android.DealListTest.started;
import static com.dalvenex.android.DealListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.image_cropper.ActivityCropImage;
import com.dalvenex.android.utils.BlockedProfileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** User deals: the list in the drawer, one user's deals from a profile, and adding a deal. */
@RunWith(RobolectricTestRunner.class)
public class UserDealsTest {

    /**
     * Deal titles used in several tests to find rows and to check their order.
     */
    private static final String POWERBANK = "Powerbank 20000 mAh von einem Leser entdeckt";
    private static final String SCHLAUCH = "Gartenschlauch 20 m im Baumarkt";

    @Before
    public void setUp() {
        // Sets a fixed device ID and starts recording before each test; tearDown's restore runs
        // even when a test fails, because that is how JUnit treats @After.
        DealListTest.device("user-deals-test");
        DealListTest.record();
    }

    @After
    public void tearDown() {
        DealListTest.restore();
    }

    /** Waits for a dialog that shows the text, then closes it. */
    static void dialogSays(String text) {
        // Only the latest dialog counts, and only while it is showing and contains the text.
        AppRun.waitUntil("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.waitUntil("the dialog gone", () -> true);
    }

    @Test
    public void userDealsListSearchAndOpenOneToReport() {
        ActivityMain main = app();
        drawer(main, R.id.menu_userdeals);
        List<String> titles = titles(main, -2);
        // The Powerbank deal must be listed, and it must come before the Gartenschlauch deal.
        assertTrue(titles.toString(), titles.indexOf(POWERBANK) >= 0 && titles.indexOf(POWERBANK) < titles.indexOf(SCHLAUCH));
        search(main, "Powerbank");
        // Searching for "Powerbank" narrows the list to exactly that deal.
        assertEquals(Collections.singletonList(POWERBANK), titles(main, 1));
        main.searchView.showSearch();
        main.searchView.closeSearch();
        // Opening and closing the search view must bring back a list as long as the one before the
        // search.
        titles = titles(main, titles.size());

        // A user deal can be reported by mail.
        DealListTest.clickRow(main, SCHLAUCH, R.id.entry_article_content);
        // Waits for the deal screen to show its content before reading the title.
        ActivityArticle deal = ArticleTest.shown(follow(main, ActivityArticle.class));
        assertEquals(SCHLAUCH, ArticleTest.title(deal));
        deal.findViewById(R.id.article_report).performClick();
        // The report button starts an intent that carries the mail intent in EXTRA_INTENT, so the
        // test takes it out of there.
        Intent mail = started(deal, Intent.class).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mailto data must contain 113.
        assertTrue(mail.getData().toString(), mail.getData().toString().startsWith("mailto:") && mail.getData().toString().contains("113"));
    }

    @Test
    public void profileOpensTheDealsOfThatUser() {
        // Waits for the main list's 12 rows before opening the profile.
        titles(app(), 12);
        // Opens the profile directly with its extras, skipping the UI path; the avatar is left
        // empty.
        ActivityUser profile = open(ActivityUser.class, new Intent().putExtra("USER_ID", "1").putExtra("USER_NAME", "Redaktion").putExtra("USER_AVATAR", ""));
        profile.findViewById(R.id.user_deals_click).performClick();
        ActivityUserDeals deals = follow(profile, ActivityUserDeals.class);
        assertEquals("Redaktion\u2019s Deals", ((TextView) deals.findViewById(R.id.toolbar_back_title)).getText().toString());
        assertEquals(Collections.singletonList(POWERBANK), titles(deals, 1));
        // The author's list is requested by the_author taken from USER_ID, starting at offset 0 in
        // pages of 50.
        assertTrue(requests.toString(), requests.stream().anyMatch(u -> u.contains("the_author=1&offset=0&postsPerPage=50")));
        search(deals, "Garten");
        // Searching within this user's deals for "Garten" must leave no rows.
        titles(deals, 0);
    }

    @Test
    public void dealOfACategoryNotStoredYetIsListedAndPullsStopTheSpinner() {
        titles(app(), 12);
        // The server has put the deal in a category that this device has not stored.
        Database.getCategoryDao().deleteByKey(2L);
        ActivityUser profile = open(ActivityUser.class, new Intent().putExtra("USER_ID", "1").putExtra("USER_NAME", "Redaktion").putExtra("USER_AVATAR", ""));
        profile.findViewById(R.id.user_deals_click).performClick();
        ActivityUserDeals deals = follow(profile, ActivityUserDeals.class);
        // The deal is still listed although its category is no longer stored.
        assertEquals(Collections.singletonList(POWERBANK), titles(deals, 1));
        // Runs the offline and failing-server pulls from UserCommentsTest on this screen.
        UserCommentsTest.pullsEndOfflineAndOnAFailure(deals);
    }

    @Test
    public void blockedAuthorsAreLeftOutOfListAndSearchButCountForPaging() {
        // The author is blocked before the app starts, so the very first load is already filtered.
        BlockedProfileHelper.Companion.getInstance().blockUser("1", "Redaktion", "");
        ActivityMain main = app();
        drawer(main, R.id.menu_userdeals);
        List<String> titles = titles(main, -1);
        assertFalse(titles.contains(POWERBANK));
        assertTrue(titles.contains(SCHLAUCH));
        // The next page starts after every deal the server sent, the hidden one included.
        int sent = titles.size() + 1;
        // This list pages by 25, unlike the profile list's 50.
        AppRun.waitUntil("the next page", () -> requests.stream().anyMatch(u -> u.contains("offset=" + sent + "&postsPerPage=25&post_types")));
        search(main, "Powerbank");
        // The search is still sent to the server, with filter[search] URL-encoded as
        // filter%5Bsearch%5D.
        AppRun.waitUntil("the search", () -> requests.stream().anyMatch(u -> u.contains("filter%5Bsearch%5D=Powerbank")));
        // The only match is by the blocked author and is filtered out, which leaves zero rows.
        titles(main, 0);
    }

    @Test
    public void userDealsStopTheSpinnerWhenTheServerFailsOrTheDeviceIsOffline() {
        ActivityMain main = app();
        drawer(main, R.id.menu_userdeals);
        titles(main, -2);
        // After failDeals, both a pull and a search go through serverError, which checks the
        // screen's reaction to a failed request.
        DealListTest.failDeals();
        DealListTest.serverError(main, () -> DealListTest.pull(main));
        DealListTest.serverError(main, () -> search(main, "Powerbank"));

        DealListTest.offline(main);
        // An offline pull must keep the list as it is and leave the spinner stopped.
        DealListTest.pull(main);
        titles(main, -2);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void addedDealIsCheckedUploadedAndListed() throws Exception {
        ActivityMain main = app();
        titles(main, 12);
        ((Toolbar) main.findViewById(R.id.toolbar_home)).getMenu().performIdentifierAction(R.id.action_add, 0);
        ActivityAddUserDeal add = follow(main, ActivityAddUserDeal.class);
        add.findViewById(R.id.add_send).performClick();
        // Sending an empty form fails on the image first.
        dialogSays("Bitte ein Bild auswählen");

        // The picked image goes through the crop screen.
        File picked = new File(add.getCacheDir(), "picked.png");
        // Writes a real PNG file that the pick result can point to.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        add.findViewById(R.id.add_image_click).performClick();
        Intent pick = started(add, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning a file Uri as the pick result makes the add screen start the crop screen.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = started(add, ActivityCropImage.class);
        ActivityCropImage crop = open(ActivityCropImage.class, cropRequest);
        // Cropping needs OpenGL, which Robolectric lacks: leave the crop screen with the picked image.
        crop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(crop.isFinishing());
        // Cancelling finishes the crop screen, and its result intent is handed back to the add
        // screen as RESULT_OK.
        shadowOf(add).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        ((TextView) add.findViewById(R.id.add_title)).setText("Gießkanne 10 Liter halber Preis");
        ((TextView) add.findViewById(R.id.add_url)).setText("keine Adresse");
        add.findViewById(R.id.add_send).performClick();
        // The URL check comes before the description and price checks.
        dialogSays("Die angegebene URL ist nicht gültig");
        ((TextView) add.findViewById(R.id.add_url)).setText("about:blank");
        ((TextView) add.findViewById(R.id.add_description)).setText("Im Gartenmarkt, nur diese Woche.");
        ((TextView) add.findViewById(R.id.add_price)).setText("4,99");
        ((TextView) add.findViewById(R.id.add_price_compare)).setText("9,99");
        add.findViewById(R.id.add_send).performClick();
        // With the URL and prices filled in, the form asks next for the valid-until field.
        dialogSays("Bitte Gültig bis angeben");
        add.findViewById(R.id.add_valid).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is shown as 12 in the field.
        date.updateDate(2031, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the date", () -> true);
        assertEquals("24.12.2031", ((TextView) add.findViewById(R.id.add_valid)).getText().toString());

        // The server refuses a link that is not a web address; then a good one goes through.
        add.findViewById(R.id.add_send).performClick();
        // "about:blank" passes the screen's own URL check, which "keine Adresse" failed, so this
        // time the form is sent.
        dialogSays("Bitte gib einen Link ein.");
        ((TextView) add.findViewById(R.id.add_url)).setText("https://garten.example/giesskanne");
        add.findViewById(R.id.add_send).performClick();
        dialogSays("Erfolgreich hochgeladen");
        // A successful upload finishes the add screen.
        assertTrue(add.isFinishing());

        drawer(main, R.id.menu_userdeals);
        // The user-deal list is read again and again until it includes the new title.
        AppRun.waitUntil("the new deal", () -> titles(main, -3).contains("Gießkanne 10 Liter halber Preis"));
        Article added = Database.getArticleDao().queryBuilder().where(ArticleDao.Properties.Title.eq("Gießkanne 10 Liter halber Preis")).unique();
        // The stored thumbnail points to the uploaded image, and the chosen date is written into
        // the content text.
        assertTrue(added.getThumbnail(), added.getThumbnail().contains("/stub/uploads/"));
        assertTrue(added.getContent(), added.getContent().contains("Gültig bis: 24.12.2031"));
    }
}
