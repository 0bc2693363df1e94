/*
 * Checks the push filter screen opened from the drawer, whose ViewPager holds three pages: the
 * category list, the tag container and the highlight switch. The helpers page, category and addTag
 * reach into those pages. stored reads the device's filter back from the server as one string
 * "categories|tags|highlight", so each step can wait on the server's state rather than the
 * screen's. An @After step moves the main screen away from the filter so its fragment stops
 * saving.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.dalvenex.android.api.Api;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The push filter from the drawer: loaded from the server, and each change saves the whole filter. */
@RunWith(RobolectricTestRunner.class)
public class PushFilterTest {

    /**
     * One endpoint serves both directions: a POST with the device reads the filter, and the same
     * URL with ?action=set and the fields writes it.
     */
    static final String FILTER = Api.getBaseUrl() + "wp-content/plugins/twopeaches/app/pushfilter.php";

    /** The device's filter as the stand-in keeps it. */
    static String stored(ActivityMain main) {
        try {
            // optString turns a missing field into an empty string, so a device with no filter
            // fields reads as "||".
            JSONObject data = new JSONObject(ChatTest.post(FILTER, "device", PriceAlertTest.device(main))).getJSONObject("data");
            return data.optString("filteredCategories") + "|" + data.optString("pushTags") + "|" + data.optString("hightlighPush");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static View page(View root, int index) {
        ViewPager pager = root.findViewById(R.id.pushfilter_viewpager);
        // Setting the page and then laying out the root makes that page's views exist. Index 0
        // gives the category list, 1 the tag container and 2 the highlight switch; any other index
        // throws ArrayIndexOutOfBoundsException.
        pager.setCurrentItem(index);
        AppRun.layOut(root.getRootView());
        return root.findViewById(new int[]{R.id.pushfilter_recyclerview, R.id.pushfilter_tag_container, R.id.pushfilter_highlight}[index]);
    }

    static CompoundButton category(View root, String name) {
        RecyclerView list = (RecyclerView) page(root, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when the texts AppRun collects from it contain the name; only rows the
            // RecyclerView has laid out are searched.
            if (AppRun.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i).findViewById(R.id.entry_pushfilter_switch);
        }
        throw new AssertionError(name + " not in " + AppRun.texts(list));
    }

    static void addTag(View root, String tag) {
        page(root, 1);
        ((EditText) root.findViewById(R.id.pushfilter_add_input)).setText(tag);
        // The add button reads the input that was just filled in; a tag that is already present
        // only raises a toast.
        root.findViewById(R.id.pushfilter_add_tag).performClick();
    }

    static View open(ActivityMain main) {
        // SettingsTest.open waits for a new fragment view, and then this waits for the filter's
        // load, marked by its progress view going GONE.
        View root = SettingsTest.open(main, R.id.menu_pushfilter).getView();
        AppRun.waitUntil("the filter", () -> root.findViewById(R.id.progress).getVisibility() == View.GONE);
        return root;
    }

    /** Leaves the filter, whose screen would otherwise go on saving its own filter on later tests' changes. */
    @After
    public void leaveTheFilter() {
        // Each resumed main screen is switched to the imprint, which replaces the filter fragment.
        for (android.app.Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (shown instanceof ActivityMain) SettingsTest.open((ActivityMain) shown, R.id.menu_imprint);
        }
    }

    @Test
    public void eachChangeSavesTheWholeFilterWhichLoadsAgain() {
        ActivityMain main = SettingsTest.startApp();
        View root = open(main);
        category(root, "Haushalt").performClick();
        // Clicking Haushalt is expected to save "3||0": category 3, no tags, highlight off.
        AppRun.waitUntil("the category", () -> stored(main).equals("3||0"));

        addTag(root, "Sale");
        AppRun.waitUntil("the tag", () -> stored(main).equals("3|Sale|0"));
        addTag(root, "TV");
        // Tags are saved comma-joined in the order they were added.
        AppRun.waitUntil("the tags", () -> stored(main).equals("3|Sale,TV|0"));
        // A tag already there is not added twice.
        addTag(root, "Sale");
        // The duplicate only raises the toast, and the tags shown stay Sale and TV.
        assertEquals("Der Tag ist schon vorhanden...", ShadowToast.getTextOfLatestToast());
        ViewGroup tags = (ViewGroup) page(root, 1);
        assertEquals(List.of("Sale", "TV"), AppRun.texts(tags));
        // Clicking a tag's view removes it, and the whole filter is saved without it.
        tags.getChildAt(0).performClick();
        AppRun.waitUntil("the removed tag", () -> stored(main).equals("3|TV|0"));

        page(root, 2).performClick();
        AppRun.waitUntil("the highlights", () -> stored(main).equals("3|TV|1"));

        // Opening again reloads from the server, so the checks show what was saved. Exactly one of
        // the five categories must be checked.
        View again = open(main);
        assertTrue(category(again, "Haushalt").isChecked());
        assertEquals(1, List.of("Elektronik", "Haushalt", "Mode", "Freizeit", "Lebensmittel").stream().filter(c -> category(again, c).isChecked()).count());
        assertEquals(List.of("TV"), AppRun.texts(page(again, 1)));
        assertTrue(((CompoundButton) page(again, 2)).isChecked());
    }

    @Test
    public void aFilteredCategoryThisDeviceLacksIsLeftOutWhenTheFilterIsSaved() {
        ActivityMain main = SettingsTest.startApp();
        // The server lists first a category that is not among this device's.
        ChatTest.post(FILTER + "?action=set", "device", PriceAlertTest.device(main), "filteredCategories", "99,3", "hightlighPush", "0", "pushTags", "");
        category(open(main), "Mode").performClick();
        // The leading 99 vanishing is the sign that the save has happened.
        AppRun.waitUntil("the saved filter", () -> !stored(main).startsWith("99"));
        assertEquals("3,4||0", stored(main));
    }

    @Test
    public void afterTheScreenTurnsTheFilterShowsAndSavesAsBefore() {
        ActivityMain main = SettingsTest.startApp();
        open(main);
        // Landscape qualifiers plus recreate rebuild the main screen and its fragment, and idling
        // the main looper lets the recreation finish.
        RuntimeEnvironment.setQualifiers("+land");
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity is a new instance found among the resumed ones, and the later
        // steps use it, not the old one.
        ActivityMain turned = (ActivityMain) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof ActivityMain).findFirst().get();
        View root = turned.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        AppRun.waitUntil("the filter", () -> root.findViewById(R.id.progress).getVisibility() == View.GONE);
        category(root, "Haushalt").performClick();
        AppRun.waitUntil("the category", () -> stored(turned).equals("3||0"));
    }
}
