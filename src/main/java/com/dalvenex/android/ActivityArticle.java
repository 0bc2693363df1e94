/*
 * Shows a swipeable set of articles, one FragmentSingleArticle per page, with a toolbar and bottom
 * controls that act on the field article. onCreate reads the opened article and a list of ids from
 * the intent, loads those articles from the database newest first, and hands them to setAll, which
 * builds the adapter and page listener and selects the opened article. While swiping, the page
 * listener keeps overwriting article, and the favorite, report, share and deal buttons read
 * whatever it last set. If the query fails twice for a single id, the article is requested from
 * the server instead, and setAll runs later from onArticleUpdate, which arrives over the event bus
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dalvenex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.share.widget.LikeView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleRead;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.ArticlePageTransformer;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.ReportUtils;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityArticle extends AppCompatActivity {
    private Style style;
    private Api api;
    private Utils utils;
    private Toolbar toolbar;
    private ImageView share, fav, next, prev, report, comments;
    private TextView dealButton;
    private TextView title;
    private View introDot;
    private Animation animation;
    private ShowcaseView showDeal, showFacebook;
    private FrameLayout intro;
    private ProgressBarCircularIndeterminate progress;
    /**
     * The article the controls act on: first the one from the intent, then whichever page the page
     * listener last reported, or the fresh copy from onArticleUpdate.
     */
    private Article article;
    /**
     * Set only when the intent carries FROM_USERCOMMENT; passed to every page fragment in getItem.
     */
    private Boolean fromUserComment = false;
    private List<Article> articleList = new ArrayList<>();
    /**
     * Replaced by the intent's id list in onCreate; the fallback there may shorten it in place
     * before the second query.
     */
    private ArrayList<String> articleIdList = new ArrayList<>();
    private FrameLayout rootLayout;

    /**
     * Page fragments keyed by their position as a string, e.g. "3"; getItem returns a cached entry
     * instead of building a new fragment, and setAll clears the map because positions only make
     * sense for the list they were built from.
     */
    private final HashMap<String, FragmentSingleArticle> fragList = new HashMap<>();

    /**
     * Null unless the intent carries COMMENT_ID; handed unchanged to every page fragment.
     */
    private Long commentId = null;
    private LikeView like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // Set up the layout to be drawn behind the system bars.
        EdgeToEdgeHelper.enableEdgeToEdge(this, findViewById(R.id.activityArticleRoot), findViewById(R.id.activityArticleLinearLayout), true);

        // Implement IME inset handling to ensure proper layout adjustments when the keyboard is shown.
        final View rootView = findViewById(R.id.activityArticleRoot);
        final View contentView = findViewById(R.id.content);
        // Pads the bottom of the content by the keyboard height while the keyboard is visible and
        // resets it to 0 when it hides, e.g. a 700 px keyboard gives 700 px of bottom padding; the
        // insets are returned as received so they still reach other views.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            boolean isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
            int imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), isImeVisible ? imeHeight : 0);
            return windowInsets;
        });

        // Register with the event bus
        BusProvider.getInstance().register(this);

        // Create helper objects
        api = new Api(this);
        utils = new Utils(this);
        style = new Style(this);

        // Get views
        progress = findViewById(R.id.progress);
        toolbar = findViewById(R.id.toolbar_back);
        fav = findViewById(R.id.article_fav);
        next = findViewById(R.id.article_next);
        prev = findViewById(R.id.article_prev);
        report = findViewById(R.id.article_report);
        comments = findViewById(R.id.article_comments);
        dealButton = findViewById(R.id.article_deal);
        // viewPager is declared further down next to mAdapter; it has to be found here before
        // setAll uses it.
        viewPager = findViewById(R.id.article_viewpager);
        like = findViewById(R.id.article_like);
        intro = findViewById(R.id.article_intro);
        introDot = findViewById(R.id.article_intro_dot);

        // Apply some styles
        if (toolbar != null) {
            title = toolbar.findViewById(R.id.toolbar_back_title);
            share = toolbar.findViewById(R.id.toolbar_back_share);
            share.setVisibility(View.VISIBLE);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (like != null) {
            like.setLikeViewStyle(LikeView.Style.BUTTON);
            like.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);
        }

        // Moving past either end does nothing visible, because ViewPager clamps the requested
        // index to the range of existing pages.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        if (prev != null) {
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            });
        }

        // Set / Unset favorits
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before an article is known or while the activity is closing.
                if (article != null && !isFinishing()) {
                    if (article.getIsFavorit()) {
                        article.setIsFavorit(ActivityArticle.this, false);
                        ((ImageView) view).setImageResource(R.drawable.icon_fav_black_off);
                    } else {
                        article.setIsFavorit(ActivityArticle.this, true);
                        ((ImageView) view).setImageResource(R.drawable.icon_fav_black_on);
                    }

                    // The flipped flag is saved first and then posted as EventFavoritChanged, so
                    // bus subscribers see the stored state.
                    Database.getArticleDao().update(article);
                    BusProvider.getInstance().post(new EventFavoritChanged(article));
                }

            }
        });

        // Report userdeals
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (article != null && !isFinishing()) {
                    ReportUtils.INSTANCE.reportUserDeal(ActivityArticle.this, article);
                }
            }
        });

        // Show / Scroll comments
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItem returns the cached fragment for the current position, or builds and
                // caches one if none exists yet.
                FragmentSingleArticle frag = (FragmentSingleArticle) mAdapter.getItem(viewPager.getCurrentItem());

                // A fragment without a scrollView yet is skipped.
                if (frag != null && frag.scrollView != null) {
                    frag.scrollDown();
                }
            }
        });

        // Share the link of this article
        MaterialRippleLayout.on(share)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the title, a blank line, then the article's guid.
                utils.shareText("Mein-Deal.com - Jeden Tag einen guten Deal", article.getTitle() + "\n\n" + article.getGuid());
            }
        });

        // Show / Hide Deal / Shop
        MaterialRippleLayout.on(dealButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();
        dealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the deal button also hides the deal showcase if it is still showing,
                // before the deal link is opened.
                closeShowDeal();

                // Open the deal link
                utils.openUrl(article.getMobileAppLink());
            }
        });

        // Get article-id list
        article = (Article) getIntent().getExtras().getSerializable("ARTICLE");
        articleIdList = getIntent().getStringArrayListExtra("ARTICLE_ID_LIST");
        if (getIntent().hasExtra("FROM_USERCOMMENT")) {
            fromUserComment = getIntent().getBooleanExtra("FROM_USERCOMMENT", false);
        }
        if (getIntent().hasExtra("COMMENT_ID")) {
            commentId = getIntent().getLongExtra("COMMENT_ID", -1);
        }

        // Query for all articles and show them in adapter
        try {
            // Loads only the listed ids, sorted by date newest first, so page order follows the
            // dates and not the order of the id list.
            articleList = Database.getArticleDao().queryBuilder().where(ArticleDao.Properties.Id.in(articleIdList)).orderDesc(ArticleDao.Properties.Date).build().list();
        } catch (Exception ex) {
            // Fallback after a failed query: a list of 20 to 100 ids is cut to its first 20 and
            // the query retried, e.g. 50 ids keep indexes 0 to 19; fewer than 20 or more than 100
            // ids are kept whole and the same query runs again.
            int stop = 0;
            if (articleIdList.size() <= 100 && articleIdList.size() >= 20) {
                stop = 20;
            } else if (articleIdList.size() < 20) {
                stop = articleIdList.size();
            } else {
                stop = articleIdList.size();
            }

            List<String> temp = new ArrayList<>();
            // The entries are copied out before clear, because subList is only a view of
            // articleIdList and clearing the backing list would invalidate it.
            temp.addAll(articleIdList.subList(0, stop));
            articleIdList.clear();
            articleIdList.addAll(temp);

            try {
                articleList = Database.getArticleDao().queryBuilder().where(ArticleDao.Properties.Id.in(articleIdList)).orderDesc(ArticleDao.Properties.Date).build().list();
            } catch (Exception ex2) {
                // if the articleList size is one, we try to fetch this article again from server
                if (articleIdList.size() == 1) {
                    // With a single id the screen waits for a server copy: the progress shows,
                    // updateArticle is requested, and onCreate returns without setAll;
                    // onArticleUpdate completes the set-up once the matching article arrives.
                    progress.setVisibility(View.VISIBLE);

                    if (!isFinishing()) {
                        api.updateArticle(article.getId());
                    }

                    return;
                } else {
                    // Any other count gives up with a short message and closes the activity.
                    Toast.makeText(this, "Der Fehler hätte nicht passieren dürfen, probiere es noch einmal.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

            }
        }

        // Reached only when the first or the second query succeeded.
        setAll();
    }

    /**
     * Builds the adapter and page listener and selects the opened article. It runs again from
     * onArticleUpdate, so it must cope with articleList being replaced.
     */
    private void setAll() {
        if (title != null) {
            title.setText(article.getTitle());
        }
        // Keeps two pages on each side alive besides the current one.
        viewPager.setOffscreenPageLimit(2);

        // The cached pages belong to the positions of the list they were made for.
        fragList.clear();
        // A fresh adapter each run, so getCount reads the articleList that is current now.
        mAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        // onPageScrolled fires many times during a swipe and once when the pager settles. Position
        // is the leftmost visible page, so the controls follow that page. The article is marked
        // read, written to the database and announced on the bus each time. The listener of an
        // earlier run is dropped first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On every scroll we initialize the article object and check if it is a favorit
                if (articleList != null && articleList.size() > position) {
                    article = articleList.get(position);

                    if (article == null) {
                        return;
                    }

                    // A null favorite flag counts as not a favorite.
                    if (article.getIsFavorit() != null && article.getIsFavorit()) {
                        fav.setImageResource(R.drawable.icon_fav_black_on);
                    } else {
                        fav.setImageResource(R.drawable.icon_fav_black_off);
                    }

                    // Set the object-id for the facebook LIKE button
                    like.setObjectIdAndType(article.getGuid(), LikeView.ObjectType.OPEN_GRAPH);
                    title.setText(article.getTitle());
                    // The read flag is set before the database update so the stored row carries
                    // it; EventArticleRead then tells subscribers.
                    article.setRead(true);

                    // The report button is only for user deals: type "userdeal" or "2p-userdeal"
                    // in any letter case, e.g. "UserDeal" shows it while "deal" or a null type
                    // hides it.
                    if (article.getType() != null && (article.getType().equalsIgnoreCase("userdeal") || article.getType().equalsIgnoreCase("2p-userdeal"))) {
                        report.setVisibility(View.VISIBLE);
                    } else {
                        report.setVisibility(View.GONE);
                    }

                    Database.getArticleDao().update(article);

                    BusProvider.getInstance().post(new EventArticleRead(article));
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Stays -1 if the opened article is not in the loaded list.
        int startIndex = -1;

        // Find the position of the opened article
        for (int i = 0; i < articleList.size(); i++) {
            // The loop does not stop at a match, so if an id occurs twice the last position wins.
            if (articleList.get(i).getId().equals(article.getId())) {
                startIndex = i;
            }
        }

        // --------- Show the deal button intro if the user never saw it
        showIntro();

        // The adapter is attached before any setCurrentItem call so the pager knows how many pages
        // there are to jump between.
        viewPager.setAdapter(mAdapter);
        viewPager.setPageTransformer(true, new ArticlePageTransformer());
        mAdapter.notifyDataSetChanged();

        if (startIndex >= 0) {
            viewPager.setCurrentItem(startIndex);
        } else {
            // An article missing from the query result, e.g. after the fallback cut the list to 20
            // ids, is appended and shown as the last page.
            articleList.add(article);
            mAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(mAdapter.getCount() - 1);
        }

    }

    /**
     * Shows the swipe intro overlay only while the stored flag is unset; the flag is written
     * before the overlay appears, so leaving without tapping still counts as seen.
     */
    private void showIntro() {
        SharedPreferences prefs = getSharedPreferences("MEINDEAL", Context.MODE_PRIVATE);
        boolean intro_shown = prefs.getBoolean("ARTICLE_INTRO_SHOWN", false);

        if (intro_shown) {
            return;
        }

        // commit writes synchronously, so the flag is stored before the overlay is made visible.
        prefs.edit().putBoolean("ARTICLE_INTRO_SHOWN", true).commit();

        intro.setVisibility(View.VISIBLE);
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors while hiding the intro are swallowed here, so a tap on the overlay does
                // not throw out of the click handler.
                try {
                    hideIntro();
                } catch (Exception ex) {

                }
            }
        });

        // Slides the dot from 100 px right of its place to 100 px left, 800 ms per pass, repeating
        // endlessly after a 700 ms start delay.
        animation = new TranslateAnimation(100, -100, 0, 0);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(700);
        introDot.setAnimation(animation);
    }

    /*
        Hides the intro overlay and shows the deal button showcase
    */
    private void hideIntro() {
        // The overlay and its looping animation go first; only then does a showcase point at the
        // deal button.
        intro.setVisibility(View.GONE);

        if (animation != null) {
            animation.cancel();
        }

        // Make sure the dealButton is not null
        if (dealButton == null) return;

        // Layout params to move the showcase button to the top right
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both showcases place their button at the top right, pushed down by the status bar
        // height, e.g. a 63 px bar gives a 63 px top margin; when no insets are available yet the
        // margin stays 0.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The margin must be set according window insets.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getWindow().getDecorView());
        int topMargin = 0;
        if (insets != null) {
            topMargin = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        }
        params.topMargin = topMargin;

        // When the deal showcase is hidden, the Facebook showcase is shown
        showDeal = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(new ViewTarget(dealButton))
                .setContentTitle("Deal Button")
                .setContentText("Über den Deal-Button gelangst du direkt zum Schnäppchen")
                .setStyle(R.style.CustomShowcaseTheme)
                .hideOnTouchOutside()
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        // The Facebook showcase follows only if the like button is visible, and it
                        // reuses the same button placement.
                        if (like != null && like.getVisibility() == View.VISIBLE) {
                            showFacebook = new ShowcaseView.Builder(ActivityArticle.this)
                                    .withMaterialShowcase()
                                    .setTarget(new ViewTarget(like))
                                    .setContentTitle("Facebook")
                                    .setContentText("Zeige deinen Freunden, dass dir dieser Deal gefällt")
                                    .setStyle(R.style.CustomShowcaseThemeBlue)
                                    .hideOnTouchOutside()
                                    .build();

                            showFacebook.setButtonPosition(params);
                        }
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                    }
                })
                .build();

        showDeal.setButtonPosition(params);
    }

    /**
     * Does nothing when no deal showcase was built or it is already hidden.
     */
    private void closeShowDeal() {
        if (showDeal != null && showDeal.isShowing()) {
            showDeal.hide();
        }
    }

    private void closeShowFacebook() {
        if (showFacebook != null && showFacebook.isShowing()) {
            showFacebook.hide();
        }
    }

    /**
     * Pager adapter that creates and caches one FragmentSingleArticle per article.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentSingleArticle frag;
            try {
                if (fragList != null && fragList.containsKey("" + position)) {
                    frag = fragList.get("" + position);
                    return frag;
                }

                frag = FragmentSingleArticle.newInstance(articleList.get(position), false, fromUserComment, fromUserComment, commentId);
                fragList.put("" + position, frag);

            } catch (Exception ex) {
                finish();
                return null;
            }

            return frag;
        }

        @Override
        public int getCount() {
            // Follows articleList, which setAll may extend by one and onArticleUpdate replaces.
            return articleList.size();
        }
    }

    /**
     * Both stay null until onCreate and setAll set them, which onBackPressed checks for.
     */
    private ViewPager viewPager;
    private ScreenSlidePagerAdapter mAdapter;

    @Override
    public void onBackPressed() {
        // Go back in the article's web view if possible
        if (mAdapter != null && viewPager != null) {
            FragmentSingleArticle frag = (FragmentSingleArticle) mAdapter.getItem(viewPager.getCurrentItem());

            if (frag != null && frag.webView != null) {
                if (frag.webView.canGoBack()) {
                    frag.webView.goBack();
                } else {
                    finish();
                    super.onBackPressed();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Called when an updated article arrives; the article is displayed again.
     */
    @Subscribe
    public void onArticleUpdate(EventArticleUpdate event) {
        // Only an update for the article currently shown counts; other updates, and any that
        // arrive before article is set, are ignored.
        if (article == null || event.article == null || !article.getId().equals(event.article.getId())) {
            return;
        }

        // article is replaced at once; the list and the views are rebuilt on the UI thread, since
        // the event may be posted from another thread.
        article = event.article;

        // Update main UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                // The pager is rebuilt around the updated article alone, so any neighbors loaded
                // earlier are dropped.
                articleList = new ArrayList<>();
                articleList.add(event.article);
                setAll();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering stops bus deliveries, so onArticleUpdate no longer runs on a destroyed
        // activity.
        super.onDestroy();

        // Unregister from the event bus
        BusProvider.getInstance().unregister(this);
    }
}
