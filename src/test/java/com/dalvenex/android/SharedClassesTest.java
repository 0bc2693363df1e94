/*
 * Checks shared app classes directly rather than through screens: article storage through
 * DatabaseHelper and the generated DAOs, category refresh through Api, filtering by the block
 * list, and the email and photo-resize helpers in Utils. The articles helper builds a
 * server-shaped JSON body, which the storage and block-list tests feed to
 * DatabaseHelper.loadArticles. All tests use the Robolectric application as their Context. The
 * block-list test removes its block in a finally, so the singleton keeps no entry after it.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.DatabaseHelper;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The database, the block list and the rules of Utils, as the app's start sets them up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedClassesTest {

    /**
     * Robolectric's application object, passed wherever DatabaseHelper and Api need a Context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the arguments in pairs: the even positions are article IDs, and each odd position is
     * the author ID of the article before it. For example, ("1","7","2","8") gives article 1 by
     * author "7" and article 2 by author "8".
     */
    private static String articles(String... idsAndAuthors) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < idsAndAuthors.length; i += 2) {
            // The comma goes in only when the builder already holds an object. The day digit is 1
            // + i / 2, so each later pair gets a later date, and the storage test relies on that
            // order.
            data.append(data.length() == 0 ? "" : ",").append("{\"ID\":").append(idsAndAuthors[i])
                    .append(",\"title\":\"Deal ").append(idsAndAuthors[i]).append("\",\"date\":\"2024-05-0").append(1 + i / 2)
                    .append(" 10:00:00\",\"type\":\"post\",\"author\":{\"ID\":\"").append(idsAndAuthors[i + 1])
                    .append("\",\"name\":\"x\"},\"categories\":[]}");
        }
        // Wraps the objects in the status/data envelope that loadArticles parses.
        return "{\"status\":\"OK\",\"data\":[" + data + "]}";
    }

    @Test
    public void storedArticlesComeBackNewestFirstAndKeepTheUsersMarks() {
        // Stores both articles, then marks article 1 as favourite and read, the way a user would.
        DatabaseHelper.loadArticles(articles("1", "7", "2", "8"), app);
        Article first = Database.getArticleDao().load(1L);
        first.setIsFavorit(true);
        first.setRead(true);
        Database.getArticleDao().update(first);

        // Loads the same list again; the stored rows must be refreshed without losing the marks
        // set between the two loads.
        DatabaseHelper.loadArticles(articles("1", "7", "2", "8"), app);
        // Sorting by date descending puts article 2 first, because articles() gave it the later
        // date.
        List<Article> stored = Database.getArticleDao().queryBuilder().orderDesc(ArticleDao.Properties.Date).list();
        assertEquals(Arrays.asList(2L, 1L), Arrays.asList(stored.get(0).getId(), stored.get(1).getId()));
        assertTrue(stored.get(1).getIsFavorit());
        assertTrue(stored.get(1).getRead());
        assertFalse(stored.get(0).getIsFavorit());
    }

    @Test
    public void refreshedCategoryKeepsTheUsersActiveFlag() {
        // Starts serving before the Api call so that loadAllCategories has something to fetch.
        AppRun.serve();
        new Api(app).loadAllCategories();
        // Polls until the category table holds rows rather than assuming the load is finished.
        AppRun.waitUntil("categories", () -> !Database.getCategoryDao().loadAll().isEmpty());
        Category switchedOff = Database.getCategoryDao().loadAll().get(0);
        switchedOff.setActive(false);
        Database.getCategoryDao().update(switchedOff);

        new Api(app).loadAllCategories();
        // Waits until load returns an object other than the one just updated, which the test takes
        // to mean that the refresh has replaced the cached row.
        AppRun.waitUntil("the refresh", () -> Database.getCategoryDao().load(switchedOff.getId()) != switchedOff);
        // The refreshed row keeps the user's inactive flag, and the next category stays active.
        assertFalse(Database.getCategoryDao().load(switchedOff.getId()).getActive());
        assertTrue(Database.getCategoryDao().loadAll().get(1).getActive());
    }

    @Test
    public void blockedAuthorsDealsAreFilteredOut() {
        DatabaseHelper.loadArticles(articles("1", "7", "2", "8"), app);
        BlockedProfileHelper blocked = BlockedProfileHelper.Companion.getInstance();
        // Blocking author "7" should hide article 1 and leave only the one by author "8".
        blocked.blockUser("7", "Troll", "");
        try {
            List<Article> shown = blocked.filterArticles(Database.getArticleDao().loadAll());
            assertEquals(1, shown.size());
            assertEquals("8", shown.get(0).getAuthorID());
        } finally {
            // BlockedProfileHelper is a singleton shared by every test, so the block is lifted
            // even when an assertion fails.
            blocked.unblockUser("7");
        }
    }

    @Test
    public void emailRuleAndPhotoResize() throws Exception {
        assertTrue(Utils.isValidEmail("leser@example.org"));
        assertFalse(Utils.isValidEmail("leser@"));
        assertFalse(Utils.isValidEmail("leser example.org"));

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 2000 by 1000 PNG, a 2:1 image.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Resizing to width 500 keeps the 2:1 ratio, so the file must decode as 500 by 250.
        String resized = Utils.resizePhoto(photo.getPath(), 500);
        assertNotSame(photo.getPath(), resized);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resized, size);
        assertEquals(500, size.outWidth);
        assertEquals(250, size.outHeight);
    }
}
