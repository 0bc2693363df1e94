/*
 * Lists user deals (articles of type userdeal) in a RecyclerView. They load page by page from the
 * server while online and from the local database otherwise. loadData is the entry point for the
 * first load, pull-to-refresh, category changes and endless scrolling. Server replies arrive as
 * bus events, handled in onUserDealLoad and onUserDealSearch, and the fragment receives them
 * between registering in onCreate and unregistering in onDestroy. The offset field ties paging
 * together: zero starts a fresh list with a new scroll listener, and each successful page moves it
 * forward. Search goes through the activity's search view, and its callbacks share lastSearch and
 * canDelete with the scroll listener.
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
import com.dalvenex.android.bus.EventArticleRead;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventCategoryChange;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.bus.EventUserDealLoad;
import com.dalvenex.android.bus.EventUserDealSearch;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.EndlessRecyclerOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserDeals extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private ArticleAdapter mAdapter;
    private TextView emptyView;
    private TextView emptyView_search;
    private MaterialSearchView searchView;
    private Api api;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Query of the last submitted search. While it is non-empty, endless scrolling loads no more
     * pages; empty means the plain list is showing.
     */
    private String lastSearch = "";
    private Style style;
    /**
     * True from when the search view opens until a query is submitted, and only during that time
     * does clearing the text reload the plain list.
     */
    private Boolean canDelete = false;
    private Toolbar toolbar;
    private TextView title;

    // tablet layout components
    private ImageView fav;
    private ImageView next;
    private LikeView like;
    private ImageView prev;
    private ImageView comments;
    private TextView dealButton;
    private ViewPager articlesViewPager;



    /**
     * Paging listener currently attached to the list. It is replaced whenever a load starts at
     * offset 0.
     */
    private EndlessRecyclerOnScrollListener endless;


    public FragmentUserDeals() {
        // Required empty public constructor
    }

    /**
     * Number of server deals received so far, sent as the start of the next page request. Blocked
     * deals are counted too, because the increment uses the unfiltered list size.
     */
    public int offset = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentUserDeals.
     */
    public static FragmentUserDeals newInstance() {
        FragmentUserDeals fragment = new FragmentUserDeals();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles, container, false);
        api = new Api(getActivity());

        style = new Style(getActivity());
        // The host must be ActivityMain, because this fragment drives its shared search view; any
        // other host fails the cast.
        ActivityMain activity = (ActivityMain) getActivity();
        searchView = activity.searchView;

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);

        // The title view is also handed to the tablet layout, and it stays null when the host has
        // no toolbar.
        if (toolbar != null) {
            title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
            title.setText("User-Deals");
        }

        // Get The Recyclerview
        recyclerView = (RecyclerView) view.findViewById(R.id.articles_recyclerview);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        emptyView = (TextView) view.findViewById(R.id.article_empty);
        emptyView_search = (TextView) view.findViewById(R.id.article_empty_search);

        // Tablet layout components
        fav = (ImageView) view.findViewById(R.id.article_fav);
        next = (ImageView) view.findViewById(R.id.article_next);
        like = (LikeView) view.findViewById(R.id.article_like);
        prev = (ImageView) view.findViewById(R.id.article_prev);
        comments = (ImageView) view.findViewById(R.id.article_comments);
        dealButton = (TextView) view.findViewById(R.id.article_deal);
        articlesViewPager = (ViewPager) view.findViewById(R.id.article_viewpager);

        // Placeholder text shown while the first page loads. onUserDealLoad hides this view once
        // any reply arrives, whether it succeeded or failed.
        emptyView.setText("Einen Augenblick bitte...\n\nWir laden gerade die neusten User-Deals für " +
                "dich!");
        emptyView_search.setText("Keine Deals vorhanden\n\nÄndere deine Suche!");



        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(this);

        mAdapter = new ArticleAdapter((AppCompatActivity) getActivity());
        mAdapter.setEmptyViewSearch(emptyView_search);
        // On tablets the adapter also drives the detail pager and its buttons, which onCreateView
        // looked up.
        if (style.isTablet())
            mAdapter.setupTabletLayout(recyclerView, dealButton, fav, next, prev, comments, like, title, articlesViewPager);

        recyclerView.setAdapter(mAdapter);
        loadData();
        // The adapter must be attached first, since this call fills it. It shows cached database
        // rows at once, so the list has content before the server answers.
        loadArticles("");

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // canDelete is cleared first, so an empty text change that follows the submit is
                // not taken as a request to reset the list and drop the search results.
                canDelete = false;
                lastSearch = query;
                searchArticles(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the field after the search view opens, and before any submit, restarts
                // paging at the first page and leaves search mode.
                if (newText.length() == 0 && canDelete) {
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
                // Puts the previous query back into the field without submitting it.
                searchView.setQuery(lastSearch,false);
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

    }

    private void setEndless() {

        // Removing the old listener first keeps only one attached, and the new instance starts its
        // own page count afresh.
        recyclerView.removeOnScrollListener(endless);
        endless = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Search results are not paged, so reaching the end of them loads nothing.
                if (lastSearch.length() > 0)
                    return;
                loadData();
            }
        };
        recyclerView.addOnScrollListener(endless);
    }

    private void loadData() {
        if (api.isNetworkAvailable()) {
            // Only a load that starts from the first page replaces the scroll listener; later
            // pages keep the one that triggered them.
            if (offset == 0) {
                setEndless();
            }
            loadArticlesFromServer();
        } else {
            // Offline, the database rows are shown without any search filter. The spinner is
            // stopped here because no request was sent that could stop it.
            loadArticles("");
            swipeRefresh.setRefreshing(false);
        }
    }

    private void searchArticles(String query) {
        if (query.length() <= 0)
            return;
        if (api.isNetworkAvailable()) {
            loadSearchFromServer(query);
        } else {
            loadArticles(query);
        }
    }

    private void loadArticles(String search) {

        // Takes the newest 200 user deals from the database and removes those from blocked
        // profiles. filterText then narrows the list in the adapter by the search text. Example:
        // an offline search shows only those of the 200 newest rows that the adapter matches to
        // the query.
        final List<Article> articles = Database.getArticleDao()
                .queryBuilder()
                .where(ArticleDao.Properties.Type.eq("userdeal"))
                .limit(200)
                .orderDesc(ArticleDao.Properties.Date)
                .build()
                .list();

        ArrayList<Article> filteredDeals = BlockedProfileHelper.Companion.getInstance().filterArticles(articles);

        mAdapter.addArticles(filteredDeals, emptyView);
        mAdapter.filterText(search);
    }

    public void loadArticlesFromServer() {
        showLoading();
        // The spinner starts even when the fragment is detached, but the request is sent only
        // while the fragment is added to an activity.
        if (getActivity() != null && isAdded())
            api.loadAllArticles(null, true, offset + "", null);
    }

    public void loadSearchFromServer(String query) {
        showLoading();
        if (getActivity() != null && isAdded())
            api.searchArticlesFromServer(null, true, query);
    }

    private void showLoading() {
        // Posting delays setRefreshing until the view's message queue runs it, after any layout
        // already pending.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Subscribe
    public void onUserDealLoad(final EventUserDealLoad e) {
        // The view work is moved to the UI thread because the event may be posted from another
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // On failure offset stays unchanged, so the next loadData requests the same page
                // again.
                if (!e.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<Article> filteredDeals = BlockedProfileHelper.Companion.getInstance().filterArticles(e.articleList);

                // The first page goes through the overload that also takes the empty view; later
                // pages use the plain one.
                if (offset == 0)
                    mAdapter.addArticles(filteredDeals, emptyView);
                else
                    mAdapter.addArticles(filteredDeals);

                // Example: at offset 0 the server returns 20 deals, 2 of them from blocked
                // profiles. The adapter gets 18 deals and offset becomes 20, the start of the next
                // page.
                offset += e.articleList.size();
            }
        });


    }

    @Subscribe
    public void onUserDealSearch(final EventUserDealSearch e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (!e.success) {
                    Toast.makeText(getActivity(), "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<Article> filteredDeals = BlockedProfileHelper.Companion.getInstance().filterArticles(e.articleList);

                // Search results leave offset alone, and the search empty view covers the case of
                // no results.
                mAdapter.addArticlesSearch(filteredDeals, emptyView_search);
            }
        });
    }

    @Subscribe
    public void onArticleUpdate(final EventArticleUpdate e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateArticle(e.article);
            }
        });


    }

    @Subscribe
    public void onFavoritChanged(final EventFavoritChanged e) {
        // Unlike onArticleUpdate, this handler and onArticleRead call the adapter on whichever
        // thread posted the event.
        mAdapter.updateArticle(e.article);
    }

    @Subscribe
    public void onArticleRead(final EventArticleRead e) {
        mAdapter.updateArticle(e.article);
    }

    @Subscribe
    public void onAllArticleRead(final EventAllArticleRead e) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onCategoryChange(final EventCategoryChange e) {
        // Starts again from the first page with a fresh scroll listener.
        offset = 0;
        loadData();
    }

    @Override
    public void onResume() {
        // The adapter pass below runs on every resume, so deals from profiles blocked while the
        // fragment was paused disappear without a reload.
        super.onResume();

        // Get rid of the deals by blocked users
        mAdapter.removeDealsByBlockedUsers(recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

    /**
     * Pull to refresh
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh also leaves search mode: the query is forgotten, paging restarts at zero
        // and the search empty view is hidden.
        lastSearch = "";
        offset = 0;
        loadData();
        emptyView_search.setVisibility(View.GONE);
    }


}
