/*
 * Shows the articles of one category as a list, fetching pages from the server when a network is
 * available and reading the local database otherwise. Server requests return nothing directly;
 * results arrive later as bus events (subscribed from onCreate to onDestroy), are stripped of
 * blocked profiles and handed to the adapter. The shared offset field counts server articles
 * received in the current listing and serves as the paging position, while lastSearch and
 * canDelete track the host activity's search view. Pull-to-refresh, category-change events and
 * clearing the search all reset offset to zero and reload.
 */
package com.dalvenex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FragmentArticlesForCategory extends Fragment implements  SwipeRefreshLayout.OnRefreshListener  {

    private Api api;
    private RecyclerView recyclerView;
    private ArticleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private Toolbar toolbar;
    private TextView emptyView,emptyView_search;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerOnScrollListener endless;
    /**
     * catId is read from the arguments in onCreateView; lastSearch holds the last submitted query,
     * and any non-empty value stops endless loading, so it starts as "" rather than null because
     * setEndless calls length() on it.
     */
    private String catId,lastSearch= "";
    private ImageView fav,next,prev,comments;
    private LikeView like;
    private ViewPager articlesViewPager;
    private TextView dealButton;
    private MaterialSearchView searchView;
    /**
     * Guards the reload in onQueryTextChange: true once the search view is shown, false right
     * after a submit, so emptied text only reloads the list while this is true.
     */
    private Boolean canDelete = false;
    private Style style;

    /**
     * Number of server articles received so far, sent as the request offset; zero means the next
     * result replaces the list instead of appending, e.g. after two pages of 20 it is 40.
     */
    public int offset = 0;

    /**
     * The category id is stored under "CAT_ID", the same key onCreateView reads, so the fragment
     * must be built here for getArguments() to hold it.
     */
    public static FragmentArticlesForCategory newInstance(String catId) {
        FragmentArticlesForCategory fragment = new FragmentArticlesForCategory();
        Bundle args = new Bundle();
        args.putString("CAT_ID", catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe methods below receive bus events; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_articles, container, false);
        api = new Api(getActivity());
        style = new Style(getActivity());
        catId = getArguments().getString("CAT_ID");

        // searchView is assigned only for these two host activities, and onViewCreated
        // dereferences it, so any other host fails there.
        if(getActivity() instanceof ActivityCategory){
            searchView =  ((ActivityCategory) getActivity()).searchView;
        }

        if(getActivity() instanceof ActivityMain){
            searchView =  ((ActivityMain) getActivity()).searchView;

            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
            if(toolbar != null) {
                TextView title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
                // Only the main activity's toolbar title is changed here.
                title.setText("Gratis Artikel");
            }
        }

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);



        recyclerView = (RecyclerView) layout.findViewById(R.id.articles_recyclerview);
        swipeRefresh = (SwipeRefreshLayout)layout.findViewById(R.id.swipe_refresh_layout);
        emptyView = (TextView) layout.findViewById(R.id.article_empty);
        emptyView_search = (TextView) layout.findViewById(R.id.article_empty_search);
        fav = (ImageView) layout.findViewById(R.id.article_fav);
        next = (ImageView) layout.findViewById(R.id.article_next);
        prev = (ImageView) layout.findViewById(R.id.article_prev);
        like = (LikeView) layout.findViewById(R.id.article_like);
        comments = (ImageView) layout.findViewById(R.id.article_comments);
        dealButton = (TextView) layout.findViewById(R.id.article_deal);
        articlesViewPager = (ViewPager) layout.findViewById(R.id.article_viewpager);

        // set the empty message
        emptyView.setText("Einen Augenblick bitte...\n\nWir laden gerade die neusten Deals für dich!");
        // emptyView covers the first load until onArticleLoad hides it; emptyView_search is given
        // to the adapter for searches with no hits.
        emptyView_search.setText("Keine Deals vorhanden\n\nÄndere deine Suche oder die Kategorieauswahl!");

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(this);

        // The adapter needs an AppCompatActivity, so the host must be one.
        mAdapter = new ArticleAdapter((AppCompatActivity) getActivity());
        mAdapter.setEmptyViewSearch(emptyView_search);

        // In tablet mode the adapter also drives the detail controls and the view pager in this
        // layout.
        if(style.isTablet()){
            // if table mode is used in app
            mAdapter.setupTabletLayout(recyclerView,dealButton,fav,next,prev,comments,like,null,articlesViewPager);
        }

        recyclerView.setAdapter(mAdapter);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing canDelete here means emptying the text after a submit does not reload
                // until the search view is shown again.
                canDelete = false;
                lastSearch = query;
                searchArticles(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text while canDelete is set drops the search: offset resets so loadData
                // starts a fresh first page, and lastSearch is cleared so endless loading works
                // again.
                if(newText.length() == 0 && canDelete) {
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
                // Reopening the search view restores the last query and re-enables the reload on
                // empty text.
                canDelete = true;
                searchView.setQuery(lastSearch,false);
            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        // Initial load; offset is zero here, so an online load also installs the endless scroll
        // listener.
        loadData();
    }

    /**
     * Replaces any previous scroll listener so only one is ever attached, and the new one starts
     * with fresh page state for a listing that begins at offset zero.
     */
    private void setEndless(){
        recyclerView.removeOnScrollListener(endless);
        endless = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Make sure we are not searching
                if(lastSearch.length() > 0) return;

                // loadData reads the offset that onArticleLoad advanced, so this requests the page
                // after the articles already shown.
                loadData();
            }
        };
        recyclerView.addOnScrollListener(endless);
    }

    /**
     * Offline there is no server event to stop the spinner, so it is stopped right after the
     * database load.
     */
    private void loadData(){
        if(api.isNetworkAvailable()){
            if(offset == 0)
                setEndless();

            loadArticlesFromServer();

        }else{
            loadArticles("");
            swipeRefresh.setRefreshing(false);
        }
    }

    private void searchArticles(String search){
        // An empty query is ignored; clearing the search is handled by onQueryTextChange instead.
        if(search.length() <= 0) return;

        if(api.isNetworkAvailable()){
            loadSearchFromServer(search);

        }else{
            // Offline search loads the cached category articles and passes the query to the
            // adapter's text filter.
            loadArticles(search);
        }
    }

    /**
     * Load Data from DataBase
     */
    private void loadArticles(String search){
        ArrayList<String> categoryNames = new ArrayList<>();
        ArrayList<Article> articles = new ArrayList<>();

        // Looks up the category rows whose id equals catId; their names are what articles are
        // matched against.
        List<Category> categories = Database.getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.Id.eq(catId))
                .build()
                .list();

        // Exclude user deals
        List<Article> articlesDB = Database.getArticleDao().queryBuilder()
                .where(ArticleDao.Properties.Type.notEq("userdeal"))
                .orderDesc(ArticleDao.Properties.Date)
                .build().list();

        for(int i = 0; i < categories.size(); i++){
            categoryNames.add(categories.get(i).getName());
        }

        // Articles come newest first; each is kept if its category-names text contains a category
        // name, ignoring case, and break adds it once. It is a substring match, so a category
        // "Tech" also matches an article listing "Biotech".
        for(int i = 0; i < articlesDB.size(); i++) {
            Article article = articlesDB.get(i);

            for(int j = 0 ; j < categoryNames.size(); j++){
                String catName = categoryNames.get(j);
                if(article.getCategorieNames().toLowerCase().contains(catName.toLowerCase())){
                    articles.add(article);
                    break;
                }
            }
        }

        // Articles from blocked profiles are removed before the adapter sees them.
        ArrayList<Article> filteredArticles =   BlockedProfileHelper.Companion.getInstance().filterArticles(articles);
        mAdapter.addArticles(filteredArticles,emptyView);
        // The caller's search text filters the list; loadData passes "" here.
        mAdapter.filterText(search);
    }

    /**
     * Load articles from server for this category
     */
    public void loadArticlesFromServer(){
        // The request's result is handled in onArticleLoad, which hides the empty view, stops this
        // spinner and advances offset.
        showLoading();
        if(getActivity() != null && isAdded())
            api.loadAllArticles(catId,false,""+offset,null);
    }

    /**
     * Load articles from server from search
     */
    public void loadSearchFromServer(String search){
        showLoading();
        // Search results are handled in onArticleSearch.
        if(getActivity() != null && isAdded())
            api.searchArticlesFromServer(catId,false,search);
    }

    private void showLoading(){
        // Posting to the view's queue runs setRefreshing on the UI thread after work already
        // queued there.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Subscribe
    public void onArticleLoad(final EventArticleLoad e) {
        // Bus events can be posted from any thread, so all view changes are moved to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                // On failure the list and offset stay unchanged, so a retry asks for the same
                // page.
                if (!e.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<Article> filteredArticles =   BlockedProfileHelper.Companion.getInstance().filterArticles(e.articleList);

                // At offset zero the result replaces the list and the adapter gets the empty view;
                // later pages are appended.
                if (offset == 0) {
                    mAdapter.addArticles(filteredArticles, emptyView);

                } else {
                    mAdapter.addArticles(filteredArticles);
                }

                // Advances by the unfiltered count so server paging is not shifted by blocked
                // articles: 20 received with 2 filtered leaves 18 shown but offset still grows by
                // 20.
                offset += e.articleList.size();
            }

        });
    }

    @Subscribe
    public void onArticleSearch(final EventArticleSearch e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                if (!e.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<Article> filteredArticles =   BlockedProfileHelper.Companion.getInstance().filterArticles(e.articleList);

                // Search results replace the list through their own adapter path and leave offset
                // untouched, since paging is off while a search is active.
                mAdapter.addArticlesSearch(filteredArticles, emptyView_search);
            }

        });
    }

    @Subscribe
    public void onArticleUpdate(final EventArticleUpdate e){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateArticle(e.article);
            }
        });
    }

    @Subscribe
    public void onFavoritChanged(final EventFavoritChanged e){
        mAdapter.updateArticle(e.article);
    }

    @Subscribe
    public void onArticleRead(final EventArticleRead e){
        mAdapter.updateArticle(e.article);
    }

    @Subscribe
    public void onAllArticleRead(final EventAllArticleRead e){
        // Marking all as read can change every row, so the whole list is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onCategoryChange(final EventCategoryChange e){
        // A category change restarts paging from the first page.
        offset = 0;
        loadData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Deals from profiles blocked while the fragment was paused are removed on return.
        mAdapter.removeDealsByBlockedUsers(recyclerView);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Refresh drops any search so endless loading resumes, then reloads from the first page.
        lastSearch = "";
        offset = 0;
        loadData();
    }
}
