/*
 * Shows the deals one user has posted, fetched 50 at a time from the article API, with search
 * through a MaterialSearchView and pull-to-refresh. loadUserDeals builds the request from userId,
 * offset and an optional search text, then maps each JSON entry to an Article. It also joins each
 * entry's category IDs and names from the local category table and copies read and favorite flags
 * from any stored copy. offset counts loaded entries, and lastSearch decides whether a scroll-end
 * load continues the unfiltered list or the current search. A new load task cancels the one before
 * it, so only the latest delivers results.
 */
package com.dalvenex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalvenex.android.adapter.ArticleAdapterWithoutTabletMode;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.DatabaseHelper;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.EndlessRecyclerOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityUserDeals extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public MaterialSearchView searchView;
    private Toolbar toolbar;
    /**
     * Number of deals already loaded for the current listing or search. It is sent as the server
     * offset and reset to 0 when a new listing or search starts.
     */
    public int offset = 0;
    private ArticleAdapterWithoutTabletMode mAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView emptyView;
    private TextView emptyView_search;
    /**
     * Empty means the unfiltered list. Otherwise it holds the last submitted query, which later
     * pages and the reopened search view reuse.
     */
    private String lastSearch = "";
    private String userName;
    private String userId;
    private EndlessRecyclerOnScrollListener endless;
    /**
     * The most recent load task, cancelled when a new one starts.
     */
    private AsyncTask<Void, Void, ArrayList<Article>> loading;
    /**
     * Set to true when the search view opens; while true, clearing the query reloads the
     * unfiltered list. Submitting a query sets it back to false.
     */
    private Boolean canDelete = false;

    private Api api;
    private SwipeRefreshLayout swipeRefresh;
    private TextView title;
    private MenuItem searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deals);
        EdgeToEdgeHelper.enableEdgeToEdge(
                this,
                findViewById(R.id.activityUserDealsRoot),
                findViewById(R.id.activityUserDealsFrameLayout),
                true
        );
        BusProvider.getInstance().register(this);
        api = new Api(ActivityUserDeals.this);

        // Both extras are required, and getExtras() returns null for an intent without extras.
        userName = getIntent().getExtras().getString("USER_NAME");
        userId = getIntent().getExtras().getString("USER_ID");

        toolbar = findViewById(R.id.toolbar_back);
        if(toolbar!=null){
            title = toolbar.findViewById(R.id.toolbar_back_title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        title.setText(userName);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.articles_recyclerview);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.article_empty);
        emptyView_search = findViewById(R.id.article_empty_search);

        emptyView.setText("Einen Augenblick bitte...\n\nWir laden gerade "+userName+" für dich!");
        emptyView_search.setText("Keine Deals vorhanden\n\nÄndere eventuell deine Suche!");
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);// set LayoutManager to RecyclerView
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(this);

        mAdapter = new ArticleAdapterWithoutTabletMode(ActivityUserDeals.this);
        mAdapter.setEmptyViewSearch(emptyView_search); // view shown when a search finds nothing
        recyclerView.setAdapter(mAdapter);
        // The first load runs with offset 0 and no search text, before the search listeners are
        // attached.
        loadData();

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting starts a new search from offset 0. The query is kept for paging and
                // for refilling the reopened search view.
                canDelete = false;
                lastSearch = query;
                searchArticles(query, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Example: open the search view (canDelete becomes true) and erase the text.
                // Offset 0 plus loadData then bring back the unfiltered list, and clearing
                // lastSearch keeps later pages unfiltered too.
                if(newText.length()==0&&canDelete) {
                    offset = 0;
                    loadData();
                    lastSearch = "";
                    return true;
                }
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                canDelete = true;
                // Refills the box with the last submitted query; false keeps it from being
                // submitted again.
                searchView.setQuery(lastSearch, false);
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    /**
     * Load the next page
     */
    private void loadData(){
        // API ausführen
        if(api.isNetworkAvailable()){
            // A new listing at offset 0 gets a fresh scroll listener.
            if(offset==0){
                setEndless();
            }
            // null means no search filter.
            loadUserDeals(null);
        } else {
            // Without a network connection nothing is requested, and a pull's spinner stops.
            swipeRefresh.setRefreshing(false);
        }
    }

    private void setEndless(){
        // Detaching the previous listener first keeps a single one attached, so reaching the end
        // starts only one load.
        recyclerView.removeOnScrollListener(endless);
        endless = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Later pages follow the list on screen: the current search if one was submitted,
                // else the user's deals. Offset is not reset in either case.
                if(lastSearch.length()>0) {
                    // Suche
                    searchArticles(lastSearch, false);
                } else {
                    loadData();
                }
            }
        };
        recyclerView.addOnScrollListener(endless);
    }

    /**
     * Search for articles
     */
    private void searchArticles(String title, Boolean reset){
        // An empty query or no network starts nothing and changes neither offset nor the list.
        if(title.length()>0){
            if(api.isNetworkAvailable()){
                // reset is true only for a newly submitted query. Loading more passes false to
                // keep offset.
                if(reset){
                    offset = 0;
                    setEndless();
                }
                loadUserDeals(title);
            }
        }
    }

    /**
     * Load the posts from a user
     */
    private void loadUserDeals(String title) {
        // A load still running belongs to the list as it was; its result would be mixed in.
        if (loading != null) loading.cancel(true);
        // A cancelled AsyncTask skips onPostExecute, so only the latest task adds to the list and
        // moves offset.
        loading = new AsyncTask<Void, Void, ArrayList<Article>>() {
            private SimpleDateFormat fromServer;

            @Override
            protected void onPreExecute() {
                showLoading();

                // One formatter per task, used only on that task's background thread, because
                // SimpleDateFormat is not thread-safe.
                fromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            @Override
            protected ArrayList<Article> doInBackground(Void... params) {
                ArrayList<Article> list = new ArrayList<>();
                try {
                    // Request-URL bauen
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(Api.getArticleApi()).newBuilder();
                    urlBuilder.addQueryParameter("the_author", userId);
                    urlBuilder.addQueryParameter("offset", offset + "");
                    urlBuilder.addQueryParameter("postsPerPage", "50");
                    // Both post types are sent in one comma-separated value.
                    urlBuilder.addQueryParameter("post_types", "userdeal,2p-userdeal");
                    // filter[search] is only sent for a search, so loadData's null gives the plain
                    // listing.
                    if (title != null) {
                        urlBuilder.addQueryParameter("filter[search]", title);
                    }

                    // Request-Objekt bauen
                    Request request = new Request.Builder().url(urlBuilder.build()).build();

                    // API ausführen
                    Response httpResponse = Api.getClient().newCall(request).execute();
                    String response = httpResponse.body().string();

                    // Antwort parsen
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-ok status skips to the final return null, which shows the error toast.
                    if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                        JSONArray json_data = jsonObject.optJSONArray("data");
                        for (int i = 0; i < json_data.length(); i++) {
                            JSONObject articleJson = json_data.getJSONObject(i);
                            // Each entry needs an author object and a categories array. Otherwise
                            // the exception makes the whole page return null.
                            JSONObject author = articleJson.optJSONObject("author");
                            JSONArray categories = articleJson.optJSONArray("categories");
                            Article article = new Article();
                            article.setId(articleJson.optLong("ID"));
                            article.setGuid(articleJson.optString("guid"));
                            article.setComment_count(articleJson.optString("comment_count"));
                            article.setAuthorName(author.optString("name"));
                            article.setAuthorEmail(author.optString("email"));
                            article.setDate(fromServer.parse(articleJson.optString("date")));
                            article.setContent(DatabaseHelper.setYoutubeIframeSize(articleJson.optString("content")));
                            article.setTitle(articleJson.optString("title"));
                            article.setExcerpt(articleJson.optString("excerpt"));
                            article.setPassword(articleJson.optString("password"));
                            article.setName(articleJson.optString("name"));
                            article.setParent(articleJson.optInt("parent"));
                            article.setType(articleJson.optString("type"));
                            article.setSlug(articleJson.optString("slug"));
                            article.setMobileAppLink(articleJson.optString("mobileAppLink"));
                            article.setMobileAppTeaser(articleJson.optString("mobileAppTeaser"));
                            article.setAbgelaufen(articleJson.optString("Abgelaufen"));
                            article.setDontPush(articleJson.optString("dontPush"));
                            article.setThumbnail(articleJson.optString("thumbnail"));
                            article.setStoerer(articleJson.optString("stoerer"));
                            // New entries start unread and not favorite unless a stored copy says
                            // otherwise.
                            article.setIsFavorit(false);
                            article.setRead(false);
                            // Builds two parallel strings. For example, categories 3, 9 and 7 with
                            // 9 not stored locally give IDs "3,7" and the two names joined by ",
                            // ".
                            String categorieIds = "";
                            String categorieNames = "";
                            for (int c = 0; c < categories.length(); c++) {
                                // The + 0L widens the int to the long key the DAO expects. An ID
                                // missing from the local table is left out, as in the main list.
                                Category category = Database.getCategoryDao().load(categories.getInt(c) + 0L);
                                if (category == null) continue;
                                // The separator depends on what has already been added, not on c,
                                // so a skipped first category leaves no leading comma.
                                if (categorieIds.isEmpty()) {
                                    categorieIds += categories.getInt(c);
                                    categorieNames += category.getName();
                                } else {
                                    categorieIds += "," + categories.getInt(c);
                                    categorieNames += ", " + category.getName();
                                }
                            }
                            article.setCategorieIds(categorieIds);
                            article.setCategorieNames(categorieNames);
                            // check if the article is already in the database

                            Article storedArticle = Database.getArticleDao().load(article.getId());
                            if(storedArticle!=null){
                                article.setRead(storedArticle.getRead()); // Gelesen holen
                                article.setIsFavorit(storedArticle.getIsFavorit()); // Favorit holen
                            }
                            list.add(article);
                        }
                        return list;
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Article> articles) {
                // Hidden whatever the result.
                emptyView.setVisibility(View.GONE);
                // A failed load stops the spinner and leaves offset as it was.
                if (articles == null) {
                    Toast.makeText(ActivityUserDeals.this, "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Offset 0 means a first load, a pull or a new search, and the adapter gets
                // emptyView. Otherwise the page is appended.
                if (offset == 0) {
                    // Erstes Mal Laden
                    mAdapter.addArticles(articles, emptyView);
                } else {
                    // Mehr im Listenende laden
                    mAdapter.addArticles(articles);
                }
                // Full pages move offset from 0 to 50 to 100; a short last page adds less.
                offset += articles.size();

                swipeRefresh.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lade-Anzeige einschalten
     */
    private void showLoading(){
        // Posted to the view's queue, so the spinner starts on the UI thread after pending view
        // work. onPostExecute turns it off.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // Toolbar Item "Alle als gelesen Markieren" ausblenden
        menu.findItem(R.id.action_all_read).setVisible(false);

        searchItem = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar's search item. searchView must already be set in
        // onCreate.
        searchView.setMenuItem(searchItem);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first and leaves the activity only when no search is open.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A pull always returns to the unfiltered list, whatever was searched before.
        lastSearch = "";
        offset = 0;
        loadData();
    }
}
