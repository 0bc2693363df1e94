/*
 * Tests the price-alert list and search against the server's per-device alert store. The server
 * keys alerts by ANDROID_ID, so device and stored read the state the app wrote, and tests also
 * seed it by calling the server's URLs directly. row waits until the RecyclerView has laid out a
 * row with the given title and returns that row. enter and menu drive the alert dialog and the
 * long-press menu, and each test checks both the server store and what the list shows.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.utils.Settings;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Price alerts from the drawer: the list, the search its "+" opens, adding, editing, removing, opening. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {

    static String get(String url) {
        try (Response response = Api.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    static String device(android.content.Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The device's alerts as the stand-in keeps them: "asin=threshold" each. */
    static String stored(android.content.Context context) {
        try {
            // Lists the alerts the server holds for this device's ANDROID_ID.
            JSONArray list = new JSONArray(get(Api.getBaseUrl() + "twopeaches/api/amazon/list?device=" + device(context)));
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.length(); i++) {
                // Each alert becomes "asin=alertprice" followed by a space; the trim below removes
                // the trailing space, so no alerts give "".
                out.append(list.getJSONObject(i).getString("asin")).append('=').append(list.getJSONObject(i).getString("alertprice")).append(' ');
            }
            return out.toString().trim();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // The root view is laid out again on each call, so rows that arrived since the last call
        // exist as children.
        AppRun.layOut(root.getRootView());
        return list;
    }

    static View row(View root, String title) {
        // Polls the titles of the laid-out rows until the title appears, because the list fills
        // asynchronously.
        AppRun.waitUntil("the row " + title, () -> AppRun.rowTexts(list(root), R.id.entry_preiswaechter_title).contains(title));
        RecyclerView list = list(root);
        // The loop has no upper bound; it relies on the wait above having seen the title among the
        // laid-out children.
        for (int i = 0; ; i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
    }

    /** Types the price into the open alert dialog and confirms it. */
    static AlertDialog enter(String price) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_preiswaechter_price)).setText(price);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the dialog's result, such as a toast or a request,
        // has been handled before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void plusSearchesAndAddsAnAlertThatTheListShowsWithItsIntro() {
        ActivityMain main = SettingsTest.startApp();
        Fragment alerts = SettingsTest.open(main, R.id.menu_preiswaechter);
        AppRun.waitUntil("the empty list", () -> alerts.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        // Clears earlier started intents, so follow below picks up the search screen that "+"
        // starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_add);
        ActivityPreiswaechterSearch search = AppRun.follow(main);
        EditText field = search.findViewById(R.id.search);
        field.setText("Kopfhörer");
        // Sending the IME search action starts the search; setting the text alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = row(search.findViewById(R.id.fragment_container), "In-Ear-Kopfhörer kabellos");
        found.findViewById(R.id.entry_preiswaechter_add).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.alert_preiswaechter_text);
        // The dialog text shows the product's current price in German format.
        assertTrue(text.getText().toString(), text.getText().toString().contains("39,99 €"));
        enter("19.99");
        // The dot-decimal input "19.99" reaches the server unchanged.
        AppRun.waitUntil("the stored alert", () -> stored(main).equals("B0STUB0002=19.99"));
        // Finishing the search returns to the alert list, which has taken the new alert.
        search.finish();

        // The list under the search took the new alert, with the intro row first until it is removed.
        View added = row(alerts.getView(), "In-Ear-Kopfhörer kabellos");
        assertTrue(AppRun.texts(added).contains("19,99 €"));
        RecyclerView list = list(alerts.getView());
        // Child 0 is the intro row; removing it stores the choice in Settings.
        list.getChildAt(0).findViewById(R.id.entry_preiswaechter_intro_remove).performClick();
        assertFalse(new Settings(main).preiswaechterIntro());
        Fragment again = SettingsTest.open(main, R.id.menu_preiswaechter);
        row(again.getView(), "In-Ear-Kopfhörer kabellos");
        // With the intro gone, the reopened list has only the alert row, so the count is 1.
        assertEquals(1, list(again.getView()).getAdapter().getItemCount());
    }

    /** Long-presses the row and picks the context menu's entry. */
    static void menu(View row, int entry) {
        // A long press opens a list dialog in which entry 0 edits and entry 1 removes.
        row.findViewById(R.id.entry_preiswaechter_content).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
    }

    @Test
    public void listRowsOpenTheProductAndLongPressEditsOrRemoves() {
        ActivityMain main = SettingsTest.startApp();
        get(Api.getBaseUrl() + "twopeaches/api/amazon/subscribe?asin=B0STUB0004&threshold=30&device=" + device(main));
        View root = SettingsTest.open(main, R.id.menu_preiswaechter).getView();
        View row = row(root, "USB-C-Ladegerät 65 W");
        Intent product = SettingsTest.clickStarts(main, row.findViewById(R.id.entry_preiswaechter_content));
        // A tap on the row starts the product page, whose URL is built from the ASIN.
        assertEquals("https://shop.example/dp/B0STUB0004", product.getStringExtra("URL"));

        menu(row, 0);
        // The edit dialog is prefilled with the stored threshold.
        assertEquals("30", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_preiswaechter_price)).getText().toString());
        // The threshold is parsed from the input: a comma is refused, spaces are dropped.
        enter("12,99");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ungültigen Format"));
        // The refused input leaves the stored threshold at 30.
        assertEquals("B0STUB0004=30", stored(main));
        menu(row, 0);
        enter("1 299.50");
        // Spaces are dropped, so "1 299.50" parses as 1299.50, which the server keeps as 1299.5
        // and the row shows as "1299,50 €".
        AppRun.waitUntil("the edited alert", () -> stored(main).equals("B0STUB0004=1299.5"));
        AppRun.waitUntil("the edited row", () -> AppRun.texts(row(root, "USB-C-Ladegerät 65 W")).contains("1299,50 €"));

        // The row is looked up again, because the list may have rebuilt its views after the edit.
        menu(row(root, "USB-C-Ladegerät 65 W"), 1);
        // button1 is the positive button of the confirmation dialog, so the click confirms the
        // removal.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.waitUntil("the removed alert", () -> stored(main).isEmpty() && root.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(root).getAdapter().getItemCount());
    }
}
