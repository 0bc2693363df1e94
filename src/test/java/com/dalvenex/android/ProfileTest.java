/*
 * Drives the profile screen through Robolectric against the server behind Api: each test starts
 * the main activity, logs in an account and often posts comments first, so the server has numbers
 * to report. Accounts are string arrays read by position: slot 0 is the user id passed as USER_ID,
 * 1 the user name, 2 the mail shown in the edit form, and 4 the cookie sent with each comment.
 * Results are checked on screen, in the local Realm user, and by reading the server back. The
 * static click helper is also used by SettingsTest.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.BlockedProfileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

/** The profile screen, own and foreign, and the account jobs reached from it and from settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reads the current text of the view with that id; it throws ClassCastException if the id
     * names a view that is not a TextView, and NullPointerException if the screen lacks it.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The own profile as the drawer's user header opens it, once the server's numbers are in. */
    static ActivityUser ownProfile(ActivityMain main) {
        // The drawer header starts the profile activity, and AppRun.follow then brings up the
        // activity that this click started.
        main.findViewById(R.id.menu_user).performClick();
        ActivityUser user = AppRun.follow(main);
        // The profile's progress view going GONE is the sign that the numbers are in; counts read
        // before that would race the load.
        AppRun.waitUntil("the profile", () -> user.findViewById(R.id.progress).getVisibility() == View.GONE);
        return user;
    }

    static void comment(String[] account, long article, String text) throws Exception {
        // Posts as the account by sending its cookie from slot 4 to the article's comment path, so
        // article 101 becomes "/101/comment" under the article API.
        LoginTest.post(Api.getArticleApi() + "/" + article + "/comment", "data[comment_content]", text, "data[cookie]", account[4]);
    }

    @Test
    public void ownProfileShowsTheServersNumbersAndLinksToCommentsAndDeals() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("eva");
        // Two comments are posted before the profile opens, so both the comment count and the
        // points are expected as 2 below; the redeem test's single comment gives 1 point.
        comment(account, 101, "Gute Kopfhörer");
        comment(account, 102, "Schmeckt");
        ActivityUser user = ownProfile(LoginTest.loggedIn(main, account));
        assertEquals(account[1], text(user, R.id.toolbar_back_title));
        assertEquals("2", text(user, R.id.profile_stats_comment_count));
        assertEquals("2", text(user, R.id.profile_stats_points));
        // The profile also stores the count in the local Realm user; the instance opened here must
        // be closed on this thread.
        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, User.getUser(user, realm).getComments_count());
        realm.close();
        // Each link starts its list activity with the user's id; nextStarted only reads the intent
        // and never runs that activity.
        user.findViewById(R.id.user_comments_click).performClick();
        Intent comments = AppRun.nextStarted(user);
        assertEquals(ActivityUserComments.class.getName(), comments.getComponent().getClassName());
        assertEquals(ActivityUserComments.MODE_USER_COMMENTS, comments.getIntExtra("MODE", -1));
        assertEquals(account[0], comments.getStringExtra("USER_ID"));
        user.findViewById(R.id.user_deals_click).performClick();
        Intent deals = AppRun.nextStarted(user);
        assertEquals(ActivityUserDeals.class.getName(), deals.getComponent().getClassName());
        assertEquals(account[0], deals.getStringExtra("USER_ID"));
    }

    @Test
    public void editProfileUpdatesNameOnServerAndInDrawer() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("otto");
        ActivityUser user = ownProfile(LoginTest.loggedIn(main, account));
        user.findViewById(R.id.user_change).performClick();
        // The edit button opens the register screen in update mode; the captured intent is then
        // started by hand.
        Intent intent = AppRun.nextStarted(user);
        assertEquals(ActivityRegister.MODE_UPDATE, intent.getIntExtra("MODE", -1));
        ActivityRegister edit = AppRun.start(ActivityRegister.class, intent);
        assertEquals(account[2], text(edit, R.id.reg_mail));
        // In update mode the mail is filled in and the password field is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.reg_password).getVisibility());
        ((EditText) edit.findViewById(R.id.reg_name)).setText(account[1] + "x");
        ((Switch) edit.findViewById(R.id.switch_datenschutz)).setChecked(true);
        // Submitting happens with the privacy switch on. The new name must then reach the drawer
        // of the still running main screen and also the server's profile.
        edit.findViewById(R.id.login_register).performClick();
        TextView drawerName = main.findViewById(R.id.menu_user_name);
        AppRun.waitUntil("the new name in the drawer", () -> drawerName.getText().toString().equals(account[1] + "x"));
        assertEquals(account[1] + "x", LoginTest.profile(account[0]).getString("username"));
    }

    @Test
    public void avatarChangeUploadsTheCroppedImage() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("ida");
        ActivityUser user = ownProfile(LoginTest.loggedIn(main, account));
        // The avatar change is checked only on the server side: the profile's avatar URL moves
        // under the uploads path once the cropped image is stored.
        LoginTest.pickAvatar(user, user.findViewById(R.id.avatar));
        AppRun.waitUntil("the upload", () -> {
            // The lambda cannot throw checked exceptions, so a failed lookup becomes an
            // AssertionError that ends the wait.
            try {
                return LoginTest.profile(account[0]).getString("avatar").contains("/stub/uploads/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void redeemPointsOpensThePointsPageOfTheUser() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("paul");
        // One comment gives one point, which the points page below shows as score 1.
        comment(account, 103, "Passt gut");
        ActivityUser user = ownProfile(LoginTest.loggedIn(main, account));
        user.findViewById(R.id.user_redeem_points_click).performClick();
        ActivityWebbrowser page = AppRun.follow(user);
        // The web view here does not fetch pages, so the test takes the URL it was given and
        // fetches it with the app's own HTTP client to check the greeting.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Api.getBaseUrl() + "twopeaches/user/points/"));
        try (okhttp3.Response r = Api.getClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            String html = r.body().string();
            assertTrue(html, html.contains("Hallo " + account[1] + ", du hast <b id=\"score\">1</b> Punkte"));
        }
    }

    @Test
    public void logoutShowsTheGuestAgain() throws Exception {
        ActivityMain main = LoginTest.start();
        ActivityUser user = ownProfile(LoginTest.loggedIn(main, LoginTest.account("rita")));
        // Logging out from the profile's menu finishes the profile, clears the login, and sets the
        // drawer header back to the guest label.
        shadowOf(user).clickMenuItem(R.id.logout);
        assertTrue(user.isFinishing());
        assertFalse(User.isLoggedIn(main, false));
        assertEquals("Anmelden", text(main, R.id.menu_user_name));
    }

    @Test
    public void foreignProfileShowsTheAuthorAndReportBlocksIt() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] other = LoginTest.account("karl");
        comment(other, 104, "Sehr leicht");
        comment(other, 105, "Lecker");
        // as the author of a comment opens it (FragmentSingleArticle)
        ActivityUser user = AppRun.start(ActivityUser.class, new Intent(main, ActivityUser.class)
                .putExtra("USER_ID", other[0]).putExtra("USER_NAME", other[1]).putExtra("USER_AVATAR", ""));
        // The foreign profile loads by the id in the extras; no progress view is awaited here, so
        // the comment count reaching 2 marks the end of the load.
        AppRun.waitUntil("the author's numbers", () -> text(user, R.id.profile_stats_comment_count).equals("2"));
        assertEquals("Zu " + other[1] + "\u2019s Kommentaren", text(user, R.id.user_comments_click));
        assertEquals(View.GONE, user.findViewById(R.id.user_change).getVisibility());
        // Report starts a chooser whose inner intent is a mailto link that contains the reported
        // id. It also finishes the profile and adds the id to the block list of
        // BlockedProfileHelper's single instance.
        shadowOf(user).clickMenuItem(R.id.report);
        Intent mail = AppRun.nextStarted(user).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:") && mail.getDataString().contains(other[0]));
        assertTrue(user.isFinishing());
        assertTrue(BlockedProfileHelper.Companion.getInstance().getBlockedUserIds().contains(other[0]));
    }

    /** Clicks the view below root that shows the given text. */
    static void click(View root, String label) {
        // Walks the tree depth first and clicks every TextView whose text equals the label, not
        // only the first one. No error is raised if nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), label);
        }
    }

    @Test
    public void settingsAccountSectionOpensSelbstauskunftAndDeletesTheAccount() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] account = LoginTest.account("jan");
        LoginTest.loggedIn(main, account);
        main.findViewById(R.id.menu_settings).performClick();
        // Settings is a fragment inside the main screen, and the wait ends once its account
        // section is inflated.
        AppRun.waitUntil("settings", () -> main.findViewById(R.id.settings_account) != null);
        // The account section shows for a logged-in user; SettingsTest checks that it is GONE for
        // a guest.
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_account).getVisibility());
        main.findViewById(R.id.settings_oblivion).performClick();
        LoginTest.showsPage(main, ActivitySelbstauskunft.class, "<h1>Selbstauskunft</h1>");
        main.findViewById(R.id.settings_delete_account).performClick();
        // The confirmation dialog's yes button is found by its text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ja");
        AppRun.waitUntil("the confirmation", () -> LoginTest.dialogTexts().contains("Der Account und alle Daten wurden gelöscht."));
        assertFalse(User.isLoggedIn(main, false));
        assertEquals("Anmelden", text(main, R.id.menu_user_name));
        // The deletion is confirmed by the server answering a profile lookup for the old id with
        // its not-found message.
        assertEquals("Benutzer nicht gefunden", LoginTest.post(Api.getProfile(), "data[userID]", account[0]).getString("msg"));
    }
}
