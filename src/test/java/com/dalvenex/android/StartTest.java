/*
 * Launches the app to its main screen and checks that the served deals and the site name appear,
 * and that an "openBlog" extra leads straight to the article screen for that ID. loadedList is
 * also used by other tests and by StartApp, to wait until the list is filled before reading rows.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start: the splash screen hands over to the main screen with the served deals. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Polls until the list has an adapter with at least one item, then lays out the whole window
     * so that row views exist for rowTexts.
     */
    static RecyclerView loadedList(ActivityMain main) {
        RecyclerView list = main.findViewById(R.id.articles_recyclerview);
        AppRun.waitUntil("the deal list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppRun.layOut(main.getWindow().getDecorView());
        return list;
    }

    @Test
    public void startShowsTheServedDeals() {
        // A bare Intent with no extras takes the normal start path.
        ActivityMain main = AppRun.startApp(new Intent());
        List<String> titles = AppRun.rowTexts(loadedList(main), R.id.entry_article_text);
        assertTrue(titles.toString(), titles.contains("Winterstiefel im Sale"));
        assertEquals("sample-app.example", ((TextView) main.findViewById(R.id.toolbar_home_title)).getText().toString());
    }

    @Test
    public void openBlogExtraOpensThatDeal() {
        // The extra names deal 105; the check finds that ID in the started intent's extras.
        ActivityMain main = AppRun.startApp(new Intent().putExtra("openBlog", "105"));
        Intent opened = DealListTest.started(main, ActivityArticle.class);
        assertEquals(ActivityArticle.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("105"));
    }
}
