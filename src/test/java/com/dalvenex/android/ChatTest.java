/*
 * Tests the drawer chat against the StubServer's /messages routes. Other clients are played by
 * form posts through post, and the chat fragment from SettingsTest.open is read through its
 * RecyclerView rows. live keeps posting until the message arrives, because delivery to the app is
 * not immediate, and row then finds the newest matching row. Guest names are set through askName,
 * which clears the stored chat name so that the first tap into the input field asks for one again.
 * emptyHistory clears the server's static message list through reflection, so a test can start
 * with no history.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Request;
import io.realm.Realm;
import okhttp3.Response;
import stub.server.StubServer;

/** The chat from the drawer: history, live messages, sending as guest or user, authors and reports. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Base of the chat routes; "/create" is added to post a message.
     */
    static final String CHAT = "https://www.app-backend.example:3000/messages";

    /** Posts a form to the stand-in as another client would and returns the answer. */
    static String post(String url, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // try-with-resources closes the response; IOException becomes an AssertionError, so
        // callers, including the lambda in live, need not handle a checked exception.
        try (Response response = Api.getClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user on the stand-in, as done earlier on another device; returns its id. */
    static String register(String name) throws Exception {
        String answer = post(Api.getRegister(), "data[email]", name + "@mail.example", "data[username]", name, "data[password]", "geheim");
        // Reads the new user's id from data.user.id in the register answer.
        return new JSONObject(answer).getJSONObject("data").getJSONObject("user").getString("id");
    }

    /** Registers a user and logs the app in with it through its login call. */
    static String logIn(ActivityMain main) throws Exception {
        // An eight-character random suffix gives each call a new name, so it does not clash with
        // users registered earlier on the same server.
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        register(name);
        User.loginUser(main, name, "geheim");
        AppRun.waitUntil("the login", () -> User.isLoggedIn(main, false));
        return name;
    }

    static List<String> rows(Fragment chat, int id) {
        // Lays out first, so the rows reflect the adapter's latest items.
        AppRun.layOut(chat.requireActivity().getWindow().getDecorView());
        return AppRun.rowTexts(chat.getView().findViewById(R.id.categories_recyclerview), id);
    }

    static View row(Fragment chat, String text) {
        RecyclerView list = chat.getView().findViewById(R.id.categories_recyclerview);
        AppRun.waitUntil("the message " + text, () -> rows(chat, R.id.text).contains(text));
        // Searches from the last child back, so the newest row with the text wins when a message
        // was posted more than once; the wait above ensures there is a match.
        for (int i = list.getChildCount() - 1; ; i--) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
    }

    /** The input field; the rows above it hold views with the same id. */
    static EditText input(Fragment chat) {
        // Looks inside R.id.bottom because the message rows also hold views with the id text, and
        // a lookup from the root could hit one of them.
        return chat.getView().findViewById(R.id.bottom).findViewById(R.id.text);
    }

    /** Another client writes once the history is in; sent again until the chat's socket.io connection brings it. */
    static View live(Fragment chat, String text, String authorField, String author) {
        // Posting only after the progress view is gone keeps the message from landing in the
        // history load instead of arriving live.
        AppRun.waitUntil("the history", () -> chat.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        // next[0] starts at 0, so the first check posts at once; later posts come at most every
        // 3000 ms, until a row shows the text.
        long[] next = {0};
        AppRun.waitUntil("the live message", () -> {
            if (System.currentTimeMillis() > next[0]) {
                post(CHAT + "/create", "text", text, authorField, author);
                next[0] = System.currentTimeMillis() + 3000;
            }
            return rows(chat, R.id.text).contains(text);
        });
        return row(chat, text);
    }

    /** Empties the stand-in's chat history, as it is before anybody wrote. */
    static void emptyHistory() throws Exception {
        AppRun.serve();
        // STATE and messages are static, so get(null) reads them; the list is cleared while
        // holding the monitor of STATE's value.
        Field state = StubServer.class.getDeclaredField("STATE"), messages = StubServer.class.getDeclaredField("messages");
        state.setAccessible(true);
        messages.setAccessible(true);
        synchronized (state.get(null)) {
            ((List<?>) messages.get(null)).clear();
        }
    }

    /** A guest's first tap into the input field asks for a name; the store is reset to a new install's, which has none. */
    static void askName(Fragment chat, String name) {
        Realm realm = Realm.getDefaultInstance();
        User user = User.getUser(chat.requireActivity(), realm);
        // The chat name is set to null inside a Realm write transaction, and the instance is
        // closed afterwards.
        realm.beginTransaction();
        user.setChatName(null);
        realm.commitTransaction();
        realm.close();
        // Focus on the input field brings up the name dialog, which is then the latest dialog.
        input(chat).requestFocus();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText(name);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static void send(Fragment chat, String text) {
        input(chat).setText(text);
        chat.getView().findViewById(R.id.send).performClick();
    }

    @Test
    public void guestSeesHistoryAndLiveMessagesAndSendsUnderTheNameAskedFor() {
        ActivityMain main = SettingsTest.startApp();
        // A random text makes sure this run's message is told apart from older history rows.
        String old = "Alt " + UUID.randomUUID();
        post(CHAT + "/create", "text", old, "guest_name", "Besucher");
        Fragment chat = SettingsTest.open(main, R.id.menu_chat);
        row(chat, old);
        live(chat, "Neu live", "guest_name", "Besucherin");

        askName(chat, "Gastname");
        send(chat, "Hallo als Gast");
        // The first text in a message row is the author's name.
        assertEquals("Gastname", AppRun.texts(row(chat, "Hallo als Gast")).get(0));
    }

    @Test
    public void chatOpensOnAnEmptyHistoryAndShowsTheFirstMessage() throws Exception {
        emptyHistory();
        ActivityMain main = SettingsTest.startApp();
        Fragment chat = SettingsTest.open(main, R.id.menu_chat);
        AppRun.waitUntil("the history", () -> chat.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        // With the history emptied, the adapter holds no items before the first message is sent.
        assertEquals(0, ((RecyclerView) chat.getView().findViewById(R.id.categories_recyclerview)).getAdapter().getItemCount());
        askName(chat, "Erster Gast");
        send(chat, "Die erste Nachricht");
        assertEquals("Erster Gast", AppRun.texts(row(chat, "Die erste Nachricht")).get(0));
    }

    @Test
    public void userSendsUnderItsNameAndAuthorsOpenTheirProfileAndReport() throws Exception {
        ActivityMain main = SettingsTest.startApp();
        String name = logIn(main);
        String other = "o" + UUID.randomUUID().toString().substring(0, 8);
        String otherId = register(other);
        Fragment chat = SettingsTest.open(main, R.id.menu_chat);
        // This message is posted with user_id, so its row belongs to the registered other user and
        // not to a guest.
        View theirs = live(chat, "Von jemand anderem", "user_id", otherId);
        Intent profile = SettingsTest.clickStarts(main, theirs.findViewById(R.id.avatar));
        assertEquals(ActivityUser.class.getName(), profile.getComponent().getClassName());
        assertEquals(otherId, profile.getStringExtra("USER_ID"));

        Intent report = SettingsTest.clickStarts(main, theirs.findViewById(R.id.btn_report));
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        // The report is a mail intent whose data names the reported user.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:") && mail.getDataString().contains(other));

        send(chat, "Hallo als Nutzer");
        View mine = row(chat, "Hallo als Nutzer");
        assertEquals(name, AppRun.texts(mine).get(0));
        // Tapping your own author name opens the profile with IS_USER_PROFILE set to true.
        assertTrue(SettingsTest.clickStarts(main, mine.findViewById(R.id.author)).getBooleanExtra("IS_USER_PROFILE", false));
    }
}
