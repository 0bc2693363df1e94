package com.dalvenex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventAllArticleRead;
import com.dalvenex.android.bus.EventLoginState;
import com.dalvenex.android.bus.EventUserChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.User;
import com.dalvenex.android.databinding.MenuBinding;
import com.dalvenex.android.store.PushListenerService;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.otto.Subscribe;

import java.util.List;

import io.realm.Realm;

/**
 * Main screen: the toolbar, the search view the fragments share, the drawer menu and the
 * content frame that shows one fragment at a time. Starts with the deal list.
 */
public class ActivityMain extends AppCompatActivity {

    /** Opens the rating screen after this many starts, until the user rated or declined (-1). */
    private static final int RATING_AFTER_STARTS = 10;

    public MaterialSearchView searchView;
    private DrawerLayout drawerLayout;
    private MenuBinding menu;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchView = findViewById(R.id.search_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.ic_menu_more);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        menu = MenuBinding.bind(((ViewGroup) findViewById(R.id.fragment_drawer)).getChildAt(0));
        menu.menuArticles.setOnClickListener(v -> show(FragmentArticles.newInstance("", false)));
        menu.menuCategories.setOnClickListener(v -> show(new FragmentCategory()));
        menu.menuChat.setOnClickListener(v -> show(new FragmentChat()));
        menu.menuFavorites.setOnClickListener(v -> show(new FragmentFavorites()));
        menu.menuPreiswaechter.setOnClickListener(v -> show(FragmentPreiswaechter.newInstance(FragmentPreiswaechter.MODE_LIST)));
        menu.menuPushfilter.setOnClickListener(v -> show(new FragmentPushfilter()));
        menu.menuSettings.setOnClickListener(v -> show(new FragmentSettings()));
        menu.menuUserdeals.setOnClickListener(v -> show(FragmentUserDeals.newInstance()));
        menu.menuImprint.setOnClickListener(v -> show(FragmentWebView.newInstance(Api.getBaseUrl() + "impressum/", "Impressum")));
        menu.menuPrivatePolicy.setOnClickListener(v -> show(FragmentWebView.newInstance(Api.getBaseUrl() + "datenschutz/", "Datenschutz")));
        menu.menuQuestion.setOnClickListener(v -> show(FragmentWebView.newInstance(Api.getBaseUrl() + "faq/", "Fragen & Antworten")));
        menu.menuUser.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            if (User.isLoggedIn(this, true)) {
                startActivity(new Intent(this, ActivityUser.class).putExtra("IS_USER_PROFILE", true));
            }
        });
        showUser();
        BusProvider.getInstance().register(this);

        if (savedInstanceState == null) {
            String articleId = getIntent().getStringExtra("ARTICLEID");
            show(FragmentArticles.newInstance(articleId == null ? "" : articleId, false));
            onFirstStart();
        }
    }

    /** Tutorial, rating request and push registration, once per start of the app. */
    private void onFirstStart() {
        Utils.startTutorial(this, false);

        Settings settings = new Settings(this);
        int starts = settings.getRatingCounter();
        if (starts >= 0) {
            settings.setRatingCounter(starts + 1);
            if (starts + 1 >= RATING_AFTER_STARTS) {
                settings.setRatingCounter(0);
                startActivity(new Intent(this, ActivityRating.class));
            }
        }

        if (PushListenerService.isGooglePlayServicesAvailable(this)) {
            PushListenerService.fetchPushIdAndSendToServer(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification brings the app forward with the deal to open.
        String articleId = intent.getStringExtra("ARTICLEID");
        if (articleId != null) {
            show(FragmentArticles.newInstance(articleId, false));
        }
    }

    private void show(Fragment fragment) {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerLayout.closeDrawers();
    }

    /** The drawer's header shows the logged-in user, or a guest. */
    private void showUser() {
        if (User.isLoggedIn(this, false)) {
            User user = User.getUser(this, realm);
            menu.menuUserName.setText(user.getName());
            Glide.with(this).load(user.getImage()).placeholder(R.drawable.icon_avatar).into(menu.menuUserAvatar);
        } else {
            menu.menuUserName.setText("Anmelden");
            menu.menuUserAvatar.setImageResource(R.drawable.icon_avatar);
        }
    }

    @Subscribe
    public void onLoginState(EventLoginState event) {
        showUser();
    }

    @Subscribe
    public void onUserChanged(EventUserChanged event) {
        showUser();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_all_read) {
            List<Article> articles = Database.getArticleDao().loadAll();
            for (Article article : articles) {
                article.setRead(true);
            }
            Database.getArticleDao().updateInTx(articles);
            BusProvider.getInstance().post(new EventAllArticleRead());
            return true;
        }
        if (id == R.id.action_add) {
            // The price alert list's "+" searches for a product to watch; elsewhere it adds a deal.
            boolean alerts = getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentPreiswaechter;
            startActivity(new Intent(this, alerts ? ActivityPreiswaechterSearch.class : ActivityAddUserDeal.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        realm.close();
    }
}
