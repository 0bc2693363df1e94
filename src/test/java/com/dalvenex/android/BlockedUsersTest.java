/*
 * Tests for blocking another user: a block set from the profile's menu, the blocked-users list in
 * settings with a confirmation dialog before unblocking, and a blocked author's user deals
 * dropping out of the list. Accounts and the app start come from LoginTest, and layout and waiting
 * come from AppRun. The @Before method empties the shared block list so each test starts with
 * nobody blocked.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.BlockedUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Blocking another user: the blocked list in settings, unblocking, and what a block hides. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {

    /** The block list outlives a test in this JVM (the helper is made once per process, as on a device). */
    @Before
    public void noneBlocked() {
        // Unblocks each user the helper still holds from an earlier test.
        for (BlockedUser user : BlockedProfileHelper.Companion.getInstance().getBlockedUsers()) {
            BlockedProfileHelper.Companion.getInstance().unblockUser(user.getId());
        }
    }

    /** Blocks a user from their profile, opened as a comment's or chat message's author opens it. */
    static void block(ActivityMain main, String[] user) {
        // The user array holds the id at index 0 and the name at index 1; the avatar extra is left
        // empty.
        ActivityUser profile = AppRun.start(ActivityUser.class, new Intent(main, ActivityUser.class)
                .putExtra("USER_ID", user[0]).putExtra("USER_NAME", user[1]).putExtra("USER_AVATAR", ""));
        shadowOf(profile).clickMenuItem(R.id.block);
        // Blocking from the menu finishes the profile screen.
        assertTrue(profile.isFinishing());
    }

    static ActivityBlockedUsers openBlockedUsers(ActivityMain main) {
        main.findViewById(R.id.menu_settings).performClick();
        // The option is found only after the settings page has been built, so the test waits for
        // it before clicking.
        AppRun.waitUntil("settings", () -> main.findViewById(R.id.optionBlockedUsers) != null);
        main.findViewById(R.id.optionBlockedUsers).performClick();
        ActivityBlockedUsers screen = AppRun.follow(main);
        // Layout creates the RecyclerView's child rows, which unblock reads by index.
        AppRun.layOut(screen.getWindow().getDecorView());
        return screen;
    }

    static void unblock(ActivityBlockedUsers screen, int row, int button) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.btnReleaseUser).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the dialog's button posted to the main looper, then lays out again so the
        // rows show the new list.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.layOut(screen.getWindow().getDecorView());
    }

    @Test
    public void blockedUsersListUnblocksAfterConfirmingAndShowsTheEmptyText() throws Exception {
        ActivityMain main = LoginTest.start();
        ActivityBlockedUsers none = openBlockedUsers(main);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoBlockedUsers).getVisibility());
        String[] karl = LoginTest.account("karl"), lisa = LoginTest.account("lisa");
        block(main, karl);
        block(main, lisa);
        ActivityBlockedUsers screen = openBlockedUsers(main);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(List.of(karl[1], lisa[1]), AppRun.rowTexts(list, R.id.tvUsername));
        // Negative keeps both users; each positive then removes row 0: first karl, leaving lisa,
        // then lisa, which hides the list and shows the empty text.
        unblock(screen, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(karl[1], lisa[1]), AppRun.rowTexts(list, R.id.tvUsername));
        unblock(screen, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(lisa[1]), AppRun.rowTexts(list, R.id.tvUsername));
        unblock(screen, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoBlockedUsers).getVisibility());
        assertTrue(BlockedProfileHelper.Companion.getInstance().getBlockedUsers().isEmpty());
    }

    static List<String> userDeals(ActivityMain main) {
        // The fragment shown before the click is noted, so the wait only ends on a new
        // FragmentUserDeals and not on one already on screen.
        Object before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        main.findViewById(R.id.menu_userdeals).performClick();
        AppRun.waitUntil("the user deals", () -> {
            Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown != before && shown instanceof FragmentUserDeals;
        });
        return AppRun.rowTexts(StartTest.loadedList(main), R.id.entry_article_text);
    }

    @Test
    public void blockedAuthorsDealsAreHidden() throws Exception {
        ActivityMain main = LoginTest.start();
        String[] max = LoginTest.account("max");
        // Index 4 of the account array is sent as the cookie that the user-deal post needs.
        LoginTest.post(Api.getUserDealsSend(), "data[cookie]", max[4], "data[title]", "Akkuschrauber von " + max[1],
                "data[dealLink]", "https://shop.example/akku");
        assertTrue(userDeals(main).contains("Akkuschrauber von " + max[1]));
        block(main, max);
        assertFalse(userDeals(main).contains("Akkuschrauber von " + max[1]));
    }
}
