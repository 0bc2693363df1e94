/*
 * Covers the two lists shown by ActivityUserComments: a logged-in user's own comments, loaded in
 * pages, and the deals this device subscribed to, opened from settings. Each test first creates
 * comments or subscriptions on the server through LoginTest.post, then opens the screen and waits
 * with rows for an exact row count. pullsEndOfflineAndOnAFailure swaps the shared Api.httpClient
 * for one that fails every request and puts the original back in a finally, so other tests get the
 * working client. UserDealsTest also runs it on its own screen.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/** A user's comments page by page, and the subscribed deals from settings. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentsTest {

    /**
     * Waits for exactly count rows, which is how the paging test sees a further page arrive.
     */
    static RecyclerView rows(ActivityUserComments screen, int count) {
        RecyclerView list = screen.findViewById(R.id.articles_recyclerview);
        AppRun.waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count);
        AppRun.layOut(screen.getWindow().getDecorView());
        return list;
    }

    /** Pulls the loaded list down once without a network and once while the server can't be reached. */
    static void pullsEndOfflineAndOnAFailure(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline pull.
        NetworkInfo online = net.getActiveNetworkInfo();
        DealListTest.offline(screen);
        DealListTest.pull(screen);
        AppRun.waitUntil("the spinner gone offline", () -> !swipe.isRefreshing());
        // Restores connectivity first, so the second pull reaches the HTTP client and fails there
        // instead of being stopped as offline.
        shadowOf(net).setActiveNetworkInfo(online);
        OkHttpClient plain = Api.getClient();
        // Every request now throws IOException; the screen must stop the spinner and show the
        // server-error toast.
        Api.httpClient = plain.newBuilder().addInterceptor(chain -> {
            throw new IOException("no route to host");
        }).build();
        try {
            DealListTest.pull(screen);
            AppRun.waitUntil("the spinner gone after the error", () -> !swipe.isRefreshing()
                    && "Server Fehler... Bitte probiere es noch einmal.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts the original client back even when the wait fails.
            Api.httpClient = plain;
        }
    }

    @Test
    public void ownCommentsLoadPageByPageAndARowOpensTheDealAtThatComment() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("lena");
        // 54 comments spread over deals 101 to 111 via i % 11; together with the next one that
        // makes 55.
        for (int i = 0; i < 54; i++) ProfileTest.comment(account, 101 + i % 11, "Kommentar " + i);
        // The newest comment, on deal 112; its returned commentId is later compared with the extra
        // on the opened deal.
        JSONObject last = LoginTest.post(Api.getArticleApi() + "/112/comment", "data[comment_content]", "Der neueste", "data[cookie]", account[4]);
        ActivityUser user = ProfileTest.ownProfile(LoginTest.loggedIn(main, account));
        user.findViewById(R.id.user_comments_click).performClick();
        ActivityUserComments screen = AppRun.follow(user);
        // The first page holds 50 rows, and scrolling to the last of them must load the remaining
        // 5.
        RecyclerView list = rows(screen, 50);
        list.scrollToPosition(49);
        rows(screen, 55);
        list.scrollToPosition(0);
        // Lays out again after scrolling back, so child 0 is the top row.
        AppRun.layOut(screen.getWindow().getDecorView());
        // The newest comment comes first, so the top row shows the title of deal 112.
        assertEquals("Winterstiefel im Sale", AppRun.rowTexts(list, R.id.entry_comment_title).get(0));
        // Clicking the comment text should open only deal 112, positioned at that comment.
        list.getChildAt(0).findViewById(R.id.entry_comment_content).performClick();
        Intent deal = AppRun.nextStarted(screen);
        assertEquals(ActivityArticle.class.getName(), deal.getComponent().getClassName());
        assertEquals(List.of("112"), deal.getStringArrayListExtra("ARTICLE_ID_LIST"));
        // The -1 default makes a missing extra fail against the real comment ID.
        assertEquals(last.getJSONObject("data").getLong("commentId"), deal.getLongExtra("COMMENT_ID", -1));
    }

    @Test
    public void subscribedDealsFromSettingsAndALongPressUnsubscribes() throws Exception {
        ActivityMain main = LoginTest.start();
        StartTest.loadedList(main);
        String device = User.getDeviceID(main);
        // Subscribes this device to two deals directly on the server.
        for (String id : new String[]{"102", "107"}) LoginTest.post(Api.getSubscribeArticle(id), "deviceID", device);
        main.findViewById(R.id.menu_settings).performClick();
        // The settings entry appears only after the menu click has been handled, so the test polls
        // for it.
        AppRun.waitUntil("settings", () -> main.findViewById(R.id.settings_subscription) != null);
        main.findViewById(R.id.settings_subscription).performClick();
        ActivityUserComments screen = AppRun.follow(main);
        RecyclerView list = rows(screen, 2);
        assertEquals(Arrays.asList("Kaffeevollautomat zum Bestpreis", "Staubsauger-Roboter mit Wischfunktion"),
                AppRun.rowTexts(list, R.id.entry_comment_title));
        // A long press asks for confirmation, and the positive button unsubscribes from the first
        // row, deal 102.
        list.getChildAt(0).findViewById(R.id.entry_comment_content).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        rows(screen, 1);
        // The server must list only 107 afterwards; checked exceptions from the post are wrapped
        // because the lambda cannot throw them.
        AppRun.waitUntil("the server's list", () -> {
            try {
                return LoginTest.post(Api.getSubscribedComments(), "deviceID", device).getJSONArray("data").toString().equals("[107]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void subscribedDealsPulledOfflineOrOnAFailureStopTheSpinner() {
        // A device that has subscribed to nothing.
        DealListTest.device("user-comments-test");
        ActivityMain main = AppRun.startApp(new Intent());
        StartTest.loadedList(main);
        main.findViewById(R.id.menu_settings).performClick();
        AppRun.waitUntil("settings", () -> main.findViewById(R.id.settings_subscription) != null);
        main.findViewById(R.id.settings_subscription).performClick();
        ActivityUserComments screen = AppRun.follow(main);
        TextView empty = screen.findViewById(R.id.article_empty);
        // With nothing subscribed, the screen shows the empty text instead of rows.
        AppRun.waitUntil("the empty list", () -> empty.getText().toString().equals("Keine Kommentare vorhanden"));
        pullsEndOfflineAndOnAFailure(screen);
    }
}
