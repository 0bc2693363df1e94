/*
 * Shows a paged, filterable list of articles in a RecyclerView. The data comes from server
 * requests, or from a background query of the local database when there is no network. Server
 * calls on Api return nothing directly; their results arrive as bus events handled by
 * onArticleLoad and onArticleSearch, which is why the fragment registers on the bus in onCreate
 * and unregisters in onDestroy. The public offset field is shared paging state: zero marks a
 * first-page load, and each successful server load advances it. Swipe refresh, category changes,
 * search submission and scrolling to the end all route back into loadData or searchArticles.
 */
package com.dalvenex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.widget.LikeView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalvenex.android.adapter.ArticleAdapter;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventAllArticleRead;
import com.dalvenex.android.bus.EventArticleLoad;
import com.dalvenex.android.bus.EventArticleRead;
import com.dalvenex.android.bus.EventArticleSearch;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventCategoryChange;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.CategoryDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.EndlessRecyclerOnScrollListener;
import com.dalvenex.android.utils.Settings;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FragmentArticles extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of articles already received from the server, sent as the paging start of the next
     * request; for example, after two pages of 20 it is 40, and it goes back to 0 whenever the
     * list restarts from the top.
     */
    public int offset = 0;
    /**
     * True while the article id from the arguments still has to be opened; the first successful
     * server load opens it and clears the flag.
     */
    private Boolean forceOpen = false;
    private String forceLoadId = "";

    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private TextView emptyView_search;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private EndlessRecyclerOnScrollListener endless;
    /**
     * Last submitted query; while it is non-empty, endless-scroll paging is suppressed, and it is
     * put back into the search view each time that view is shown.
     */
    private String lastSearch = "";
    /**
     * Gates onQueryTextChange: emptying the query reloads the full list only while this is true,
     * that is after the search view was shown and before a query was submitted.
     */
    private Boolean canDelete = false;

    private Api api;
    private MaterialSearchView searchView;
    private Settings settings;
    private Style style;

    // Tablet UI
    private ViewPager articlesViewPager = null;
    private Toolbar toolbar;
    private ImageView fav;
    private ImageView next;
    private TextView dealButton;
    private LikeView like;
    private ImageView prev;
    private ImageView comments;
    private TextView title;
    private ArticleAdapter mAdapter;
    private LinearLayout cookiesLL;
    private TextView linkDatenschutz;
    private TextView cookies;

    /**
     * A single thread runs local-database loads one after another, so two loadArticles calls never
     * run at the same time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Database results are posted through this handler so the adapter is only touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    public FragmentArticles() {

    }

    /**
     * A non-empty article_id makes the fragment open that article after the first server page
     * arrives; onCreateView calls length() on it, so it must not be null.
     */
    public static FragmentArticles newInstance(String article_id, Boolean loadOffline) {


        FragmentArticles newFragment = new FragmentArticles();
        Bundle arguments = new Bundle();
        arguments.putString("ARTICLE_ID", article_id);
        arguments.putBoolean("LOADOFFLINE", loadOffline);
        newFragment.setArguments(arguments);

        return newFragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here, paired with unregister in onDestroy, lets the @Subscribe methods below
        // receive results for the whole lifetime of the fragment.
        super.onCreate(savedInstanceState);
        // Get EventBus
        BusProvider.getInstance().register(this);
    }

    //Fragment lifecycle Before creating
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_articles, container, false);

        // API
        api = new Api(getActivity());

        // Style
        style = new Style(getActivity());

        // Settings
        settings = new Settings(getActivity());

        // Arguments are expected to come from newInstance; a missing id would make the length()
        // check below throw.
        forceLoadId = getArguments().getString("ARTICLE_ID");

        // An article id was passed, open this deal once loaded
        if (forceLoadId.length() > 0) {
            forceOpen = true;
        }

        // Get view layout elements
        searchView = ((ActivityMain) getActivity()).searchView;

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
        // The host layout may lack this toolbar; title then stays null and is passed as null to
        // the tablet setup.
        if (toolbar != null) {
            title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
            title.setText("sample-app.example");
        }

        cookiesLL = (LinearLayout) rootView.findViewById(R.id.cookiesLL);
        cookies = (TextView) rootView.findViewById(R.id.cookies);
        linkDatenschutz = (TextView) rootView.findViewById(R.id.link_datenschutz);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.articles_recyclerview);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = (TextView) rootView.findViewById(R.id.article_empty);
        emptyView_search = (TextView) rootView.findViewById(R.id.article_empty_search);


        // Tablet UI
        fav = (ImageView) rootView.findViewById(R.id.article_fav);
        // These detail controls are looked up in every layout but are handed to the adapter only
        // when style.isTablet() is true.
        next = (ImageView) rootView.findViewById(R.id.article_next);
        like = (LikeView) rootView.findViewById(R.id.article_like);
        prev = (ImageView) rootView.findViewById(R.id.article_prev);
        comments = (ImageView) rootView.findViewById(R.id.article_comments);
        dealButton = (TextView) rootView.findViewById(R.id.article_deal);
        articlesViewPager = (ViewPager) rootView.findViewById(R.id.article_viewpager);



        // Prepare EmptyView text
        emptyView.setText("Einen Augenblick bitte...\n\nWir laden gerade die neusten Deals für dich!");
        emptyView_search.setText("Keine Deals vorhanden\n\nÄndere deine Suche oder die Kategorieauswahl!");

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The endless-scroll listener casts this manager to LinearLayoutManager, so it must stay
        // that type.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(this);

        // Set adapter and empty view for search
        mAdapter = new ArticleAdapter((AppCompatActivity) getActivity());
        // The adapter is given the search empty view so it can show it when a search yields no
        // articles.
        mAdapter.setEmptyViewSearch(emptyView_search);

        // Setup Tablet UI
        if (style.isTablet()) {
            mAdapter.setupTabletLayout(recyclerView, dealButton, fav, next, prev, comments, like, title, articlesViewPager);
        }


        // Set Cookiesettings, if they are already confirmed
        Settings settings = new Settings(getActivity());
        // The cookie banner stays visible until the user confirms it once; the stored flag keeps
        // it hidden afterwards.
        if (settings.getCookieSettings()) {
            cookiesLL.setVisibility(View.GONE);
        } else {
            cookiesLL.setVisibility(View.VISIBLE);
        }


        // Open Datenschutz
        linkDatenschutz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityDatenschutz.class);
                startActivity(intent);
            }
        });


        // Confirm Cookies, do not show again
        cookies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the local settings created above; confirming stores the flag and also
                // switches crash reporting on.
                settings.setCookieSettings(true);
                cookiesLL.setVisibility(View.GONE);

                // Enable Crashlytics once cookies are confirmed
                settings.setStatusCrashlytics(true);
            }
        });


        // setup adapter
        recyclerView.setAdapter(mAdapter);


        // Load articles from server, or from local database when offline
        loadData();

        // Show local articles unless a specific article is to be opened
        if (!forceOpen) {
            // Online, this shows local articles at once (only the first 25 scanned rows), while
            // loadData fetches the server page; with a requested article it is skipped so the
            // server list is the one the article is opened in.
            loadArticles("", true);
        }


        // Search Listener
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing canDelete stops a later emptied query from triggering a full reload.
                canDelete = false;
                lastSearch = query;
                searchArticles(query);
                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {

                // offset goes back to 0 so the reload starts from the first page, and lastSearch
                // is cleared so endless paging works again.
                if (newText.length() == 0 && canDelete == true) {
                    offset = 0;
                    loadData();
                    lastSearch = "";
                    return true;
                }
                return false;
            }
        });


        // Search Listener
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                canDelete = true;
                // Puts the previous query back so the user can edit it instead of retyping.
                searchView.setQuery(lastSearch, false);
            }

            @Override
            public void onSearchViewClosed() {
            }
        });


    }





    /**
     * Removing the old listener first keeps a single listener, so one scroll to the end calls
     * loadData once and page counting starts fresh.
     */
    private void setEndless() {
        // Remove old listener
        recyclerView.removeOnScrollListener(endless);
        endless = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // No paging while a search is active
                if(lastSearch.length() > 0){
                    // Search results are not paged, so reaching the end of them loads nothing.
                    return;
                }

                loadData();
            }
        };
        recyclerView.addOnScrollListener(endless);
    }


    /**
     * Online, the scroll listener is only reset for a first-page load so later pages keep its
     * state; offline, no bus event will stop the spinner, so it is stopped here after an unlimited
     * local load.
     */
    private void loadData() {

        if (api.isNetworkAvailable()) {

            // reset the OnScrollListener
            if (offset == 0) {
                setEndless();
            }
            loadArticlesFromServer();


        } else {
            loadArticles("", false);
            swipeRefresh.setRefreshing(false);
        }
    }


    // Search for deals containing the string
    private void searchArticles(String search) {
        // An empty query is ignored rather than searching for everything.
        if(search.length() <= 0){
            return;
        }

        if (api.isNetworkAvailable()) {
            loadSearchFromServer(search);
        } else {
            loadArticles(search, false);
        }
    }


    /*
     *   Load articles from local database in background
     */
    private void loadArticles(final String search, final Boolean limitToFirstFivePages) {
        executor.execute(() -> {
            ArrayList<String> activeCategoryNames = new ArrayList<String>();
            ArrayList<Article> categoryArticles = new ArrayList<Article>();

            List<Category> catList = Database.getCategoryDao().queryBuilder()
                    .where(CategoryDao.Properties.Active.eq(true))
                    .build()
                    .list();

            // Reads at most the 200 newest rows whose type is not "userdeal".
            List<Article> articleList = Database.getArticleDao().queryBuilder()
                    .where(ArticleDao.Properties.Type.notEq("userdeal"))
                    .limit(200)
                    .orderDesc(ArticleDao.Properties.Date)
                    .build().list();

            // Filter out categories which are disabled
            for (int i = 0; i < catList.size(); i++) {
                activeCategoryNames.add(catList.get(i).getName());
            }

            // only add articles which contain the active categories
            for (int i = 0; i < articleList.size(); i++) {

                Article article = articleList.get(i);

                // Check all categories for availability in the text
                for (int j = 0; j < activeCategoryNames.size(); j++) {
                    String categoryName = activeCategoryNames.get(j);
                    if (article.getCategorieNames().toLowerCase().contains(categoryName.toLowerCase())) {
                        // add filtered article
                        categoryArticles.add(article);
                        // Stops at the first match so an article in several active categories is
                        // added only once.
                        break;
                    }
                }

                // When we ony want to load the first 25 articles, we end the loop if we reached the number
                if (limitToFirstFivePages == true) {
                    // The limit counts scanned rows, not added ones: at i == 24 twenty-five rows
                    // have been examined, so fewer than 25 articles appear if some had no active
                    // category.
                    if (i == 24) {
                        break;
                    }
                }
            }
            // Blocked profiles are filtered out only after the category filter has run.
            final ArrayList<Article> filteredArticles = BlockedProfileHelper.Companion.getInstance().filterArticles(categoryArticles);

            mainHandler.post(() -> {
                // filterText then applies the search string; for the plain list it is "", which
                // leaves the loaded list unfiltered.
                mAdapter.addArticles(filteredArticles, emptyView);
                mAdapter.filterText(search);
            });
        });
    }


    public void loadArticlesFromServer() {
        showLoading();

        // A detached fragment has no activity for the request, so the call is skipped; the spinner
        // has already been posted.
        if (getActivity() != null && isAdded()) {
            api.loadAllArticles(null, false, offset + "", null);
        }

    }


    // Search for a string
    public void loadSearchFromServer(String text) {
        showLoading();

        if (getActivity() != null && isAdded()) {
            api.searchArticlesFromServer(null, false, text);
        }
    }


    /**
     * Posting to the view defers the spinner until the layout can show it, which a direct call
     * during creation would not.
     */
    private void showLoading() {
        /**
         * Showing Swipe Refresh animation on activity create
         * As animation won't start on onCreate, post runnable is used
         */
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }


    /*
     *   Update ArrayList if a new Article has been loaded & displays it
     */
    @Subscribe
    public void onArticleLoad(final EventArticleLoad event) {
        // Events can arrive after the fragment has left its activity; these checks drop them
        // instead of touching a dead UI.
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading message is hidden whether the request failed or succeeded.
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                if (!event.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                } else {

                    ArrayList<Article> articleList = BlockedProfileHelper.Companion.getInstance().filterArticles(event.articleList);
                    // The first page is added together with the empty view
                    if (offset == 0) {
                        // Only the first page hands over the empty view, together with the
                        // articles it shows.
                        mAdapter.addArticles(articleList, emptyView);
                    } else {
                        mAdapter.addArticles(articleList);
                    }

                    // Advances by the unfiltered count so server paging stays aligned; for
                    // example, 20 received with 2 blocked shows 18 but moves offset by 20.
                    offset = offset + (event.articleList.size());


                    // If an article id was passed, open this deal directly
                    if (forceOpen == true) {
                        // Opens the requested article once; clearing forceOpen keeps later pages
                        // from reopening it.
                        mAdapter.openArticle(forceLoadId);
                        forceOpen = false;
                    }
                }
            }
        });
    }

    /*
     *   Displays the search results
     */
    @Subscribe
    public void onArticleSearch(final EventArticleSearch event) {

        // Search results replace the list through addArticlesSearch and leave offset unchanged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                if (!event.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                } else {

                    ArrayList<Article> articleList = BlockedProfileHelper.Companion.getInstance().filterArticles(event.articleList);
                    mAdapter.addArticlesSearch(articleList, emptyView_search);
                }
            }
        });
    }

    /*
     *   Updates the UI for the article which has been updated
     */
    @Subscribe
    public void onArticleUpdate(final EventArticleUpdate event) {
        // Runs on the UI thread because the update changes adapter views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateArticle(event.article);
            }
        });
    }

    /*
     * Updates the UI for the deal whose favourite state changed
     */
    @Subscribe
    public void onFavoritChanged(final EventFavoritChanged event) {
        // Unlike onArticleUpdate, this updates the adapter on whatever thread posted the event.
        mAdapter.updateArticle(event.article);
    }

    /*
     *   Updates the UI for the article which has been read
     */
    @Subscribe
    public void onArticleRead(final EventArticleRead event) {
        mAdapter.updateArticle(event.article);
    }


    /*
     *  Refresh view when all articles have been marked as read
     */
    @Subscribe
    public void onAllArticleRead(final EventAllArticleRead event) {
        // Read state changed for every row, so the whole list is redrawn.
        mAdapter.notifyDataSetChangedProper();
    }


    /*
      *  Refresh view when category has been selected/disabled
      */
    @Subscribe
    public void onCategoryChange(final EventCategoryChange event) {
        // The list loads again from its first page.
        offset = 0;
        // Restarting at offset 0 makes loadData reset the scroll listener and fetch the first page
        // for the new category selection.
        loadData();
    }


    /*
    * On resume check if new blocked user list and hide / block all deal of this users from view
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the blocked-user list on each resume, since it may have changed while another
        // screen was shown.
        mAdapter.removeDealsByBlockedUsers(recyclerView);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so this fragment no longer receives bus events after it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Load new data
        lastSearch = "";
        offset = 0;
        emptyView_search.setVisibility(View.GONE);
        loadData();
    }
}
