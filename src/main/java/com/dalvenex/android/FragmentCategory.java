/*
 * Lists all categories sorted by name, each paired with the thumbnail of its newest matching
 * article in the local database. Queries run on a single background thread and the finished result
 * is posted to the main thread, where the adapter is updated. A load runs once the view is created
 * and again on every EventArticleLoad from the bus, so the previews follow newly fetched articles.
 * Bus registration lasts from onCreate to onDestroy.
 */
package com.dalvenex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.adapter.CategoryAdapter;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleLoad;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.CategoryDao;
import com.dalvenex.android.database.Database;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FragmentCategory extends Fragment {
    private RecyclerView recyclerView;

    private CategoryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private Toolbar toolbar;
    private TextView title;

    // Background executor for the database queries; results are posted
    // to the adapter on the main thread.
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so the adapter is only touched on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_categories, container, false);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
        if(toolbar != null) {
            title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
            // The toolbar belongs to the host activity, so it may be absent and is null-checked
            // before its title is set.
            title.setText("Kategorien");
        }

        recyclerView = (RecyclerView) layout.findViewById(R.id.categories_recyclerview);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        mAdapter = new CategoryAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        loadData();
    }

    private void loadData(){
        // The single-thread executor runs loads one after another in submission order, so several
        // bus-triggered loads never query the database at the same time.
        executor.execute(() -> {
            // Run the DB queries on the background thread
            List<Category> categoryList = Database.getCategoryDao().queryBuilder()
                    .orderAsc(CategoryDao.Properties.Name)
                    .build()
                    .list();

            // Maps category name to thumbnail; a category with no matching article gets no entry.
            HashMap<String,String> catDeals = new HashMap<>();

            for(int i = 0; i < categoryList.size(); i++) {
                // The LIKE pattern is a substring match on the article's category-names text, so
                // "Tech" also matches "Biotech"; date descending with limit 1 keeps only the
                // newest article.
                List<Article> deals = Database.getArticleDao().queryBuilder()
                        .where(ArticleDao.Properties.CategorieNames.like("%" + categoryList.get(i).getName() + "%"))
                        .orderDesc(ArticleDao.Properties.Date)
                        .limit(1)
                        .build()
                        .list();

                if(deals != null && deals.size() > 0)
                    catDeals.put(categoryList.get(i).getName(), deals.get(0).getThumbnail());
            }

            // Hand the categories to the main thread for the adapter update
            mainHandler.post(() -> mAdapter.addCategories(categoryList, catDeals));
        });
    }

    @Subscribe
    public void onArticleLoad(final EventArticleLoad e){
        // The hop to the UI thread is only a dispatch step; loadData itself moves the queries back
        // onto the executor.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed fragment.
        BusProvider.getInstance().unregister(this);
    }
}
