/*
 * Lists the articles marked as favorite in the local database, newest first and minus those from
 * blocked profiles, in a RecyclerView driven by ArticleAdapter. Searching uses the
 * MaterialSearchView owned by ActivityMain and filters the adapter by text. Otto events keep the
 * list in step with changes made elsewhere: a new favorite reloads the query, an unfavorited
 * article is removed, and update and read events redraw rows. On tablets the adapter also drives a
 * detail pane through the buttons and ViewPager of the same layout.
 */
package com.dalvenex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventAllArticleRead;
import com.dalvenex.android.bus.EventArticleRead;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorites extends Fragment {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	private TextView emptyView, emptyView_search;
	private RecyclerView.LayoutManager mLayoutManager;
	private ArticleAdapter mAdapter;
	private MaterialSearchView searchView;
	/**
	 * Last submitted query, restored into the search box whenever the search view is shown again.
	 */
	private String lastSearch = "";
	/**
	 * Set when the search view is shown and cleared on submit; an empty query change clears the
	 * filter only while it is true. For example, after opening search and submitting "tv" the
	 * filter is "tv" and this is false, so deleting the text keeps the filter until the search
	 * view is shown again.
	 */
	private Boolean canDelete = false;

	private ImageView fav;
	private ImageView next;
	private ImageView prev;
	private LikeView like;
	private ImageView comments;
	private TextView dealButton;
	private ViewPager articlesViewPager;

	private Toolbar toolbar;
	private TextView title;
	
	private Style style;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_articles, container, false);

		style = new Style(getActivity());
		// The cast requires the host to be ActivityMain, whose search view this fragment shares
		// rather than owning.
		searchView = ((ActivityMain) getActivity()).searchView;

		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
		if(toolbar != null) {
			title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
			title.setText("Favoriten");
		}

		recyclerView = (RecyclerView) view.findViewById(R.id.articles_recyclerview);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		emptyView = (TextView) view.findViewById(R.id.article_empty);
		emptyView_search = (TextView) view.findViewById(R.id.article_empty_search);
		fav = (ImageView) view.findViewById(R.id.article_fav);
		next = (ImageView) view.findViewById(R.id.article_next);
		prev = (ImageView) view.findViewById(R.id.article_prev);
		like = (LikeView) view.findViewById(R.id.article_like);
		comments = (ImageView) view.findViewById(R.id.article_comments);
		dealButton = (TextView) view.findViewById(R.id.article_deal);
		articlesViewPager = (ViewPager) view.findViewById(R.id.article_viewpager);

		emptyView.setText("Du hast noch keine Deals zu deiner Merkliste hinzugefügt.\n\nDies kannst du im jeweiligen Artikel durch Klicken auf das 'Stern-Symbol' nachholen.");
		emptyView_search.setText("Keine Deals vorhanden\n\nÄndere deine Suche!");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				canDelete = false;
				lastSearch = query;
				mAdapter.filterText(query);
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				if(newText.length() == 0 && canDelete) {
					mAdapter.filterText("");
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
				searchView.setQuery(lastSearch, false);
			}
			@Override
			public void onSearchViewClosed() {
			}
		});

		mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		// Pulling to refresh only stops the indicator; the list is rebuilt by favorite events, not
		// by this gesture.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(false);
			}
		});
		mAdapter = new ArticleAdapter((AppCompatActivity) getActivity());
		// The adapter keeps the search empty view, while the general empty view is passed with
		// each addArticles call.
		mAdapter.setEmptyViewSearch(emptyView_search);

		// On tablets the adapter is wired to the detail controls and toolbar title of the split
		// layout; on phones those views are not handed over.
		if(style.isTablet()) {
			mAdapter.setupTabletLayout(recyclerView, dealButton, fav, next, prev, comments, like, title, articlesViewPager);
		}

		recyclerView.setAdapter(mAdapter);

		loadFavorites();
	}

	/**
	 * Queries favorites ordered newest first by date, drops articles from blocked profiles and
	 * hands the result plus the empty view to the adapter; the query runs synchronously on the
	 * calling thread.
	 */
	private void loadFavorites() {
		List<Article> favs = Database.getArticleDao().queryBuilder()
				.where(ArticleDao.Properties.IsFavorit.eq(true))
				.orderDesc(ArticleDao.Properties.Date)
				.build()
				.list();
		
		ArrayList<Article> favWithFilter =  BlockedProfileHelper.Companion.getInstance().filterArticles(favs);
		mAdapter.addArticles(favWithFilter, emptyView);
	}

	@Subscribe
	public void onArticleUpdate(EventArticleUpdate event) {
		// The update may be posted from a background thread, so the adapter change is moved to the
		// UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateArticle(event.article);
			}
		});
	}

	@Subscribe
	public void onFavoritChanged(EventFavoritChanged event) {
		// A favorited article triggers a full reload so it lands in date order; otherwise,
		// including a null article, it is removed and its row refreshed.
		if(event.article != null && event.article.getIsFavorit()) {
			loadFavorites();
		} else {
			mAdapter.removeArticle(event.article);
			mAdapter.updateArticle(event.article);
		}
	}

	@Subscribe
	public void onArticleRead(EventArticleRead event) {
		mAdapter.updateArticle(event.article);
	}

	@Subscribe
	public void onAllArticleRead(EventAllArticleRead event) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Removes deals from profiles blocked while this screen was not visible, since
		// loadFavorites filters only when it runs.
		mAdapter.removeDealsByBlockedUsers(recyclerView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}
}
