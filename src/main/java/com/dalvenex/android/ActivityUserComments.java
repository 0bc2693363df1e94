/*
 * Loads comment entries from the server in a background task and shows them in a RecyclerView with
 * pull-to-refresh. In user mode each request asks for up to 50 comments starting at offset, and
 * CommentsScrollListener calls loadData for later pages. In subscribed mode the server returns
 * article IDs, which are looked up in the local Article table. Each result goes to
 * UserCommentsAdapter with a map keyed by article ID, and offset grows by the size of each page. A
 * pull resets offset to 0, and bus events remove entries from the subscribed list.
 */
package com.dalvenex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvenex.android.adapter.UserCommentsAdapter;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventSubscribedRemoved;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.DatabaseHelper;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.EndlessRecyclerOnScrollListener;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows either the comments of one user (MODE_USER_COMMENTS) or the comments the device has
 * subscribed to (MODE_SUBSCRIBED_COMMENTS). The "MODE" intent extra chooses which, and the choice
 * holds for the whole lifetime of the activity.
 */
public class ActivityUserComments extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private FrameLayout rootLayout;
    /**
     * Count of entries already loaded, sent as the server offset for the next page. 0 means the
     * next result starts the list; after two full pages it is 100.
     */
    public int offset = 0;
    /**
     * Values for the MODE intent extra and for mode. An absent extra gives MODE_USER_COMMENTS.
     */
    public static int MODE_USER_COMMENTS = 0;
    public static int MODE_SUBSCRIBED_COMMENTS = 1;
    private int mode = MODE_USER_COMMENTS;

    private UserCommentsAdapter mAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView emptyView;
    private TextView emptyView_search;
    /**
     * Used as the toolbar title and in the loading text. In subscribed mode it holds a fixed label
     * instead of a name.
     */
    private String userName;
    /**
     * Sent as the userID query parameter. It is only set in user mode.
     */
    private String userId;
    /**
     * The scroll listener now attached, kept so setEndless can detach it before attaching a new
     * one.
     */
    private EndlessRecyclerOnScrollListener endless;

    private Api api;
    private SwipeRefreshLayout swipeRefresh;
    private TextView title;
    private Boolean isRedirectedFromUserProfile;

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
        api = new Api(ActivityUserComments.this);

        // getExtras() returns null for an intent without extras, so this activity needs extras
        // even in subscribed mode.
        mode = getIntent().getExtras().getInt("MODE", MODE_USER_COMMENTS);
        if(mode==MODE_USER_COMMENTS){
            userName = getIntent().getExtras().getString("USER_NAME");
            userId = getIntent().getExtras().getString("USER_ID");
            Log.i("Disco2App", "UserID: "+userId);
        }
        if(mode==MODE_SUBSCRIBED_COMMENTS){
            userName = "Abonnierte Kommentare";
        }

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
        // title is only looked up when the toolbar exists, so the layout must contain toolbar_back
        // with its title view.
        title.setText(userName);
        recyclerView = findViewById(R.id.articles_recyclerview);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.article_empty);
        emptyView_search = findViewById(R.id.article_empty_search);

        emptyView.setText("Einen Augenblick bitte...\n\nWir laden gerade "+userName+" für dich!");
        emptyView_search.setText("Keine Kommentare vorhanden");
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(this);

        mAdapter = new UserCommentsAdapter(ActivityUserComments.this, mode);
        recyclerView.setAdapter(mAdapter);
        // The first load runs with offset 0, which also sets up the scroll listener.
        loadData();
    }

    /**
     * Load the next page
     */
    final void loadData(){
        // API ausführen
        if(api.isNetworkAvailable()){
            // Only a first page (at start or after a pull) sets up the scroll listener. Later
            // pages keep the one already attached.
            if(offset==0){
                setEndless();
            }
            loadUserComments();
        } else {
            // A pull's spinner stops, as nothing is loaded.
            swipeRefresh.setRefreshing(false);
        }
    }

    private void setEndless(){
        // Only a user's comments come in pages; the subscribed list is loaded whole each time.
        recyclerView.removeOnScrollListener(endless);
        endless = new CommentsScrollListener(this, (LinearLayoutManager) mLayoutManager);
        if(mode==MODE_USER_COMMENTS) recyclerView.addOnScrollListener(endless);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives this screen no option items.
        return true;
    }

    private void loadUserComments(){
        // The task returns the loaded entries paired with a map keyed by article ID, or null on
        // any failure. It runs on the thread pool executor, so it does not queue behind other
        // AsyncTasks.
        new AsyncTask<Void, Void, Pair<ArrayList<Article>, HashMap<Long, Long>>>(){
            private SimpleDateFormat fromServer;

            @Override
            protected void onPreExecute() {
                showLoading();

                // Parses server dates with 24-hour hours in the device's default time zone. Each
                // task gets its own instance because SimpleDateFormat is not thread-safe.
                fromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            @Override
            protected Pair<ArrayList<Article>, HashMap<Long, Long>> doInBackground(Void... params) {
                ArrayList<Article> list = new ArrayList<>();
                HashMap<Long, Long> commentIds = new HashMap<Long, Long>();
                try {
                    Response httpResponse;
                    if (mode == MODE_USER_COMMENTS) {
                        HttpUrl.Builder urlBuilder = HttpUrl.parse(Api.getUserComments()).newBuilder();
                        urlBuilder.addQueryParameter("userID", userId);
                        urlBuilder.addQueryParameter("offset", offset + "");
                        // Pages hold up to 50 comments, but offset advances by the number actually
                        // returned.
                        urlBuilder.addQueryParameter("postsPerPage", "50");
                        Log.i("Disco2App", "URL: " + urlBuilder.build());
                        Request request = new Request.Builder().url(urlBuilder.build()).build();
                        httpResponse = Api.getClient().newCall(request).execute();

                        // Antwort parsen
                        String response = httpResponse.body().string();
                        JSONObject jsonObject = new JSONObject(response);
                        // Any other status falls through. The subscribed block is skipped in this
                        // mode, so the task then returns null.
                        if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                            JSONArray json_data = jsonObject.optJSONArray("data");
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject comment = json_data.getJSONObject(i);
                                JSONObject author = comment.optJSONObject("author");
                                Article article = new Article();
                                // Each entry combines the post's ID, title and thumbnail with the
                                // comment's author, date and content.
                                article.setId(comment.optLong("post_ID"));
                                article.setAuthorName(author.optString("name"));
                                article.setAuthorEmail(author.optString("email"));
                                // A date that fails to parse throws, and the whole page then comes
                                // back as null.
                                article.setDate(fromServer.parse(comment.optString("date")));
                                article.setContent(DatabaseHelper.setYoutubeIframeSize(comment.optString("content")));
                                article.setTitle(comment.optString("post_title"));
                                article.setThumbnail(comment.optString("thumbnail"));

                                list.add(article);
                                // The comment's own ID is stored under the post ID. Two comments
                                // on the same post share one key, so the later one's ID replaces
                                // the earlier.
                                commentIds.put(article.getId(), comment.optLong("ID"));
                            }
                            return new Pair<>(list, commentIds);
                        }

                    }
                    if (mode == MODE_SUBSCRIBED_COMMENTS) {
                        // The device ID selects whose subscriptions the server returns, sent as a
                        // form POST body.
                        FormBody formBody = new FormBody.Builder()
                                .add("deviceID", User.getDeviceID(ActivityUserComments.this))
                                .build();
                        Request request = new Request.Builder()
                                .url(Api.getSubscribedComments())
                                .post(formBody)
                                .build();
                        httpResponse = Api.getClient().newCall(request).execute();

                        // Antwort parsen
                        String response = httpResponse.body().string();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                            JSONArray json_data = jsonObject.optJSONArray("data");
                            for (int i = 0; i < json_data.length(); i++) {
                                // The server sends bare article IDs, and each is looked up
                                // locally. An ID not stored on the device is skipped, so the list
                                // can be shorter than the server's.
                                List<Article> query = Database.getArticleDao().queryBuilder().where(ArticleDao.Properties.Id.eq(json_data.optLong(i))).build().list();
                                if (query.size() > 0) {
                                    Article article = query.get(0);
                                    list.add(article);
                                    // Every subscribed entry maps to 1.
                                    commentIds.put(article.getId(), 1L);
                                }
                            }
                            return new Pair<>(list, commentIds);
                        }
                    }
                } catch (Exception e) {
                }
                // Reached on any exception (network, JSON or date) or on a non-ok status.
                return null;
            }

            @Override
            protected void onPostExecute(Pair<ArrayList<Article>, HashMap<Long, Long>> listPair) {
                // The loading text is hidden whatever the outcome.
                emptyView.setVisibility(View.GONE);
                // A failure leaves both offset and the shown list unchanged.
                if (listPair == null) {
                    Toast.makeText(ActivityUserComments.this, "Server Fehler... Bitte probiere es noch einmal.", Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Offset 0 means a first load or a pull, and the adapter gets emptyView through
                // the first-load variant. Any other offset appends a later page.
                if (offset == 0) {
                    // Erstes Mal Laden
                    mAdapter.addArticles(listPair.first, emptyView);
                    mAdapter.addCommentIds(listPair.second);
                } else {
                    // Mehr im Listenende laden
                    mAdapter.addArticles(listPair.first);
                    mAdapter.addCommentIds(listPair.second);
                }
                // For example, offset 50 plus a page of 12 gives 62. An empty page leaves offset
                // unchanged.
                offset += listPair.first.size();

                swipeRefresh.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lade-Anzeige einschalten
     */
    private void showLoading(){
        // Posted to the view's queue, so the spinner starts on the UI thread after pending view
        // work. The task turns it off in onPostExecute.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Subscribe
    public void onSubscribedRemoved(EventSubscribedRemoved event) {
        // The event is handled only in subscribed mode; the user-comments list ignores it. Events
        // only arrive between registration in onCreate and unregistration in onDestroy.
        if(mode==MODE_SUBSCRIBED_COMMENTS&&mAdapter!=null){
            mAdapter.removeArticleFromList(event.article, emptyView);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Resetting offset before loadData makes the result the first page and attaches a new
        // scroll listener.
        offset = 0;
        loadData();
    }
}
