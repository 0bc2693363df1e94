/*
 * Backs an article list in a RecyclerView and, on tablets, a ViewPager of article fragments that
 * mirrors the same visible list. Articles come in through addArticles or addArticlesSearch, are
 * narrowed by filterText, and are changed or dropped by updateArticle and removeArticle. Each
 * change notifies both the list and the pager adapter, so pages stay aligned with rows by
 * position. On phones a tap opens ActivityArticle with the article and the id list. On tablets
 * setupTabletLayout must be called first, and selectItemOnTablet then keeps the pager, the list
 * scroll, the read flag and the toolbar buttons in sync.
 */
package com.dalvenex.android.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.share.widget.LikeView;
import com.dalvenex.android.ActivityArticle;
import com.dalvenex.android.FragmentSingleArticle;
import com.dalvenex.android.R;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleRead;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.ArticlePageTransformer;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity ctx;
    private Style style;
    private Settings settings;
    private Utils utils;
    /**
     * The list currently shown; the RecyclerView and the pager both index into it by position, and
     * several methods replace it with a new list object.
     */
    public ArrayList<Article> articleList;
    /**
     * The full set behind search; filterText builds its results from this list and restores it
     * when the query is empty.
     */
    private ArrayList<Article> unfilteredArticleList;
    private View emptyView_search;

    private TextView dealButton;
    private ImageView fav, artNext, artPrev, comments;
    private RecyclerView recyclerView;
    private ViewPager articlesViewPager;
    private LikeView like;
    /**
     * Ids as decimal strings, for example 42 becomes "42"; used to skip duplicates when appending
     * and passed to ActivityArticle.
     */
    public ArrayList<String> articleIdList;
    private ScreenSlidePagerAdapter viewPagerAdapter;

    /**
     * Builds an Article with only the id set and looks it up by id; any failure, including a
     * non-numeric id, is swallowed by the catch below.
     */
    public void openArticle(String id) {
        try {
            Article article = new Article();
            article.setId(Long.parseLong(id));

            int desiredPosition = positionOfArticle(article, articleList);
            // A missing article stops only the tablet path; on phones the activity still starts
            // with the id-only article.
            if (desiredPosition == -1 && style.isTablet()) {
                utils.showToast("Konnte Artikel nicht finden");
                return;
            }

            if (style.isTablet()) {
                selectItemOnTablet(desiredPosition);
            } else {
                Intent intent = new Intent(ctx, ActivityArticle.class);
                intent.putExtra("ARTICLE_ID_LIST", articleIdList);
                intent.putExtra("ARTICLE", article);
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public ArticleAdapter(final AppCompatActivity param_ctx) {
        ctx = param_ctx;
        style = new Style(ctx);
        settings = new Settings(ctx);
        utils = new Utils(ctx);
        articleList = new ArrayList<>();
        unfilteredArticleList = new ArrayList<>();
        articleIdList = new ArrayList<>();
    }

    /**
     * Must run before any tablet path, because selectItemOnTablet and updateTabletUi use the views
     * and pager stored here.
     */
    public ScreenSlidePagerAdapter setupTabletLayout(final RecyclerView p_recyclerView, final TextView p_dealButton, final ImageView p_fav, final ImageView p_artNext, final ImageView p_artPrev, final ImageView p_comments, final LikeView p_like, final TextView articleTitle, ViewPager p_articlesViewPager) {
        dealButton = p_dealButton;
        fav = p_fav;
        artNext = p_artNext;
        artPrev = p_artPrev;
        recyclerView = p_recyclerView;
        comments = p_comments;
        like = p_like;
        articlesViewPager = p_articlesViewPager;

        viewPagerAdapter = new ScreenSlidePagerAdapter(ctx.getSupportFragmentManager());
        // Keeps two pages on each side alive, so neighbouring articles are already built when the
        // user swipes.
        articlesViewPager.setOffscreenPageLimit(2);
        articlesViewPager.setAdapter(viewPagerAdapter);

        articlesViewPager.setPageTransformer(true, new ArticlePageTransformer());

        MaterialRippleLayout.on(dealButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(ctx.getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        articlesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe goes through selectItemOnTablet, which checks the pager's current item
            // before moving it, so this callback does not set the page again.
            @Override
            public void onPageSelected(int position) {
                Log.d("DBG", "onPageSelected " + position);
                selectItemOnTablet(position);
                if (articleTitle != null) {
                    articleTitle.setText(articleList.get(position).getTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return viewPagerAdapter;
    }

    /**
     * Refreshes both adapters; the pager first drops cached fragments whose article no longer
     * matches its position.
     */
    public void notifyDataSetChangedProper() {
        notifyDataSetChanged();
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChangedInternal();
        }
    }

    private void notifyItemRemovedInternal(int position) {
        notifyItemRemoved(position);
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChangedInternal();
        }
    }

    /**
     * Unlike updateArticle, which checks isArticleTheSame itself, this always asks the pager to
     * reconsider the page at this position.
     */
    private void notifyItemChangedInternal(int position) {
        notifyItemChanged(position);
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Keeps only articles whose id string is not yet in articleIdList; the contains check is
     * linear, so the cost grows with both list sizes.
     */
    private List<Article> filterList(List<Article> toFilter) {
        List<Article> filteredList = new ArrayList<>();
        for (Article a : toFilter) {
            if (!articleIdList.contains(a.getId() + "")) {
                filteredList.add(a);
            }
        }
        return filteredList;
    }

    /**
     * Replaces all content, both the visible list and the search base, and rebuilds the id list
     * from the new articles.
     */
    public void addArticles(List<Article> newArticles, View emptyView) {
        unfilteredArticleList.clear();
        articleIdList.clear();

        List<Article> temp = new ArrayList<>(newArticles);

        unfilteredArticleList.addAll(newArticles);
        // The empty view is shown only for an empty input; with an empty list the later
        // selectItemOnTablet(0) returns at its bounds check.
        if (newArticles.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < newArticles.size(); i++) {
            articleIdList.add(newArticles.get(i).getId() + "");
        }

        articleList = new ArrayList<>(temp);
        notifyDataSetChangedProper();
        if (style.isTablet()) {
            selectItemOnTablet(0);
        }
    }

    /**
     * Replaces the visible list and the id list but leaves unfilteredArticleList as it was, so an
     * empty filterText query brings back the earlier full set.
     */
    public void addArticlesSearch(List<Article> newArticles, View emptyView) {
        List<Article> temp = new ArrayList<>(newArticles);

        articleIdList.clear();
        if (newArticles.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < newArticles.size(); i++) {
            articleIdList.add(newArticles.get(i).getId() + "");
        }

        articleList = new ArrayList<>(temp);
        notifyDataSetChangedProper();
        if (style.isTablet()) {
            selectItemOnTablet(0);
        }
    }

    /**
     * Appends a page of articles, dropping any whose id is already known; the empty view is not
     * touched here.
     */
    public void addArticles(List<Article> newArticles) {
        List<Article> temp = new ArrayList<>(newArticles);
        temp = filterList(temp);
        unfilteredArticleList.addAll(temp);
        for (int i = 0; i < temp.size(); i++) {
            articleIdList.add(temp.get(i).getId() + "");
        }
        articleList.addAll(temp);
        notifyDataSetChangedProper();
    }

    /**
     * Writes to the database before the position checks, so an article that is not in either list
     * is still saved.
     */
    public void updateArticle(Article a) {
        int pos = positionOfArticle(a, articleList);
        Database.getArticleDao().update(a);

        if (pos >= 0) {
            Article cached = articleList.get(pos);

            articleList.set(pos, a);
            notifyItemChanged(pos);
            // The pager page is rebuilt only when the stored article differs by isArticleTheSame,
            // which keeps an unchanged article's page from being recreated.
            if (viewPagerAdapter != null && !cached.isArticleTheSame(a)) {
                viewPagerAdapter.notifyItemChanged(pos);
            }
        }

        int pos2 = positionOfArticle(a, unfilteredArticleList);

        if (pos2 >= 0) {
            unfilteredArticleList.set(pos2, a);
        }
    }

    /**
     * An article that is not visible, for example one hidden by a search, leaves both the search
     * base and the id list unchanged.
     */
    public void removeArticle(Article a) {
        int pos = positionOfArticle(a, articleList);

        if (pos == -1) {
            return;
        }
        articleList.remove(pos);
        notifyItemRemovedInternal(pos);

        int pos2 = positionOfArticle(a, unfilteredArticleList);
        if (pos2 >= 0) {
            unfilteredArticleList.remove(pos2);
        }
        // The String argument picks List.remove(Object), which removes the first equal id rather
        // than an index.
        articleIdList.remove(a.getId() + "");
    }

    /**
     * Linear search by id; null entries and null ids are skipped, so a null article or an article
     * with a null id always gives -1.
     */
    private int positionOfArticle(Article article, List<Article> listToCheck) {
        for (int i = 0; i < listToCheck.size(); i++) {
            if (
                    article == null || article.getId() == null ||
                            listToCheck.get(i) == null || listToCheck.get(i).getId() == null) {
                continue;
            }
            if (article.getId().equals(listToCheck.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requires setEmptyViewSearch to have been called, since both branches use emptyView_search.
     * Matching is a lowercase substring test on title or content; for example the query "Foo"
     * matches the title "Big FOO".
     */
    public void filterText(String query) {
        query = query.toLowerCase();

        // The empty query copies the search base back into the current list object in place.
        if (query.length() <= 0) {
            emptyView_search.setVisibility(View.GONE);
            articleList.clear();
            articleList.addAll(unfilteredArticleList);
            notifyDataSetChangedProper();
            return;
        }

        ArrayList<Article> filteredList = new ArrayList<>();
        for (int i = 0; i < unfilteredArticleList.size(); i++) {
            Article a = unfilteredArticleList.get(i);
            // An article with a null title or null content is left out even if the other field
            // would match.
            if ((a == null) ||
                    (a.getTitle() == null) ||
                    (a.getContent() == null)) {
                continue;
            }

            if (a.getTitle().toLowerCase().contains(query) ||
                    a.getContent().toLowerCase().contains(query)) {
                filteredList.add(a);
            }

        }
        // articleIdList is not narrowed here, so a phone tap on a filtered result still sends the
        // full id list.
        articleList = filteredList;
        notifyDataSetChangedProper();

        if (articleList.size() <= 0) {
            emptyView_search.setVisibility(View.VISIBLE);
        } else {
            emptyView_search.setVisibility(View.GONE);
        }
    }

    public void setEmptyViewSearch(View p_emptyView_search) {
        emptyView_search = p_emptyView_search;
    }

    /**
     * Expects a valid position and a completed setupTabletLayout; fsa is null when the pager has
     * not built the fragment for this position yet.
     */
    public void updateTabletUi(final int position) {
        if (!style.isTablet()) {
            return;
        }

        final Article article = articleList.get(position);
        final FragmentSingleArticle fsa = viewPagerAdapter.getFsaAtPosition(position);

        if (article.getIsFavorit()) {
            if (fav != null) {
                fav.setImageResource(R.drawable.icon_fav_black_on);
            }
        } else {
            if (fav != null) {
                fav.setImageResource(R.drawable.icon_fav_black_off);
            }
        }
        // Errors from the like view are ignored so that the remaining buttons are still wired.
        try {
            like.setObjectIdAndType(article.getGuid(), LikeView.ObjectType.PAGE);
        } catch (Exception e) {
        }

        if (dealButton != null) {
            dealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openUrl(article.getMobileAppLink());
                }
            });
        }
        // Toggles the favourite on the article captured for this position and posts
        // EventFavoritChanged so that other views can refresh.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article.getIsFavorit()) {
                    article.setIsFavorit(ctx, false);
                    ((ImageView) v).setImageResource(R.drawable.icon_fav_black_off);

                } else {
                    article.setIsFavorit(ctx, true);
                    ((ImageView) v).setImageResource(R.drawable.icon_fav_black_on);
                }
                BusProvider.getInstance().post(new EventFavoritChanged(article));
            }
        });

        // Next and previous count from the captured position; out-of-range targets are dropped by
        // the bounds check in selectItemOnTablet.
        artNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemOnTablet(position + 1);
            }
        });
        artPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemOnTablet(position - 1);
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fsa != null && fsa.scrollView != null) {
                    fsa.scrollDown();
                }
            }
        });
    }

    /**
     * Positions outside 0 to size-1 are ignored, so next on the last article or previous on the
     * first does nothing.
     */
    public void selectItemOnTablet(int position) {
        if (position < 0 || articleList.size() <= position) {
            return;
        }
        Article article = articleList.get(position);

        if (article == null) {
            return;
        }

        // Moving the pager only when its page differs keeps the page-change listener from moving
        // it again.
        if (articlesViewPager.getCurrentItem() != position) {
            articlesViewPager.setCurrentItem(position);
        }
        recyclerView.scrollToPosition(position);

        // The read flag is set and EventArticleRead is posted only the first time an article is
        // selected.
        if (!article.getRead()) {
            article.setRead(true);
            BusProvider.getInstance().post(new EventArticleRead(article));
        }

        updateTabletUi(position);
    }

    /**
     * Pages are cached by position in fragList under string keys, so a cached fragment belongs to
     * whatever article currently sits at that index.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private HashMap<String, FragmentSingleArticle> fragList;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            fragList = new HashMap<>();
        }

        public FragmentSingleArticle getFsaAtPosition(int pos) {
            return fragList.get(pos + "");
        }

        /**
         * Reuses a cached fragment or creates one for articleList at this position; any exception
         * yields null instead of a fragment.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                if (fragList.containsKey(position + "")) {
                    return fragList.get(position + "");
                } else {
                    Log.d("DBG", "Creating FragmentSingleArticle for item " + position);
                    FragmentSingleArticle fsa = FragmentSingleArticle.newInstance(articleList.get(position), false, false, false);
                    fragList.put(position + "", fsa);
                    return fsa;
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Iterates over a copy so that entries can be removed during the loop. A key past the end
         * of a shrunken list throws, and the catch then clears the whole cache.
         */
        public void notifyDataSetChangedInternal() {
            try {
                for (Map.Entry<String, FragmentSingleArticle> p : new HashMap<>(fragList).entrySet()) {
                    int index = Integer.parseInt(p.getKey());
                    if (!articleList.get(index).isArticleTheSame(p.getValue().getArticle())) {
                        fragList.remove(p.getKey());
                    }
                }
            } catch (Exception e) {
                fragList.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * With no cached fragment the get returns null, the call throws, and the catch removes the
         * missing key, so nothing changes.
         */
        public void notifyItemChanged(int position) {
            try {
                if (!articleList.get(position).isArticleTheSame(fragList.get(position + "").getArticle())) {
                    fragList.remove(position + "");
                }
            } catch (Exception e) {
                fragList.remove(position + "");
            }
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes every page be rebuilt on each notify; getItem then serves the
         * fragments that are still cached.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return articleList.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entry_article, parent, false);

        return new ViewHolderReg(v);
    }

    /**
     * Binds one row from articleList; the favourite icon and the read marker follow the article's
     * flags each time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Article currentArticle = articleList.get(position);
        ViewHolderReg vh = (ViewHolderReg) holder;

        vh.title.setText(currentArticle.getTitle());
        vh.categorieNames.setText(currentArticle.getCategorieNames());
        vh.commentCount.setText(currentArticle.getComment_count() + "");
        vh.date.setText(currentArticle.getTime());

        if (currentArticle.getIsFavorit()) {
            vh.favorit.setImageResource(R.drawable.icon_fav_black_on);
        } else {
            vh.favorit.setImageResource(R.drawable.icon_fav_black_off);
        }


        if (currentArticle.getRead()) {
            vh.read.setVisibility(View.GONE);
        } else {
            vh.read.setVisibility(View.VISIBLE);
        }

        if (currentArticle.hasStoerer()) {
            vh.stoerer.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            vh.stoerer.setBackgroundColor(Color.parseColor(currentArticle.getStoererColor()));
            vh.stoerer_txt.setText(currentArticle.getStoererTxt());
            vh.stoerer_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentArticle.getStoererTextSize());
        } else {
            vh.stoerer.setVisibility(View.GONE);
        }

        // Alpha values below 1 are used as they are and anything else shows fully opaque; for
        // example 0.4 gives 0.4 and 3 gives 1.
        float alpha = 1;
        if (currentArticle.getAlpha() < 1) {
            alpha = currentArticle.getAlpha();
        }
        vh.content.setAlpha(alpha);

        // The loading drawable serves as placeholder, error and fallback image, and the fallback
        // covers a null thumbnail.
        Glide.with(ctx)
                .load(currentArticle.getThumbnail())
                .error(R.drawable.loading)
                .fallback(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vh.image);

        vh.image.setClipToOutline(true);

        // Only night mode sets a framed background on the image; the other modes leave the
        // background unchanged.
        int nightModeFlags = vh.content.getContext().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;

        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // framed image background in night mode
                vh.image.setBackgroundResource(R.drawable.color_frame_black_white_rounded);
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                break;
        }
    }

    /**
     * Narrows only the visible list; the search base, the id list and the pager are not updated.
     */
    public void removeDealsByBlockedUsers(RecyclerView v) {
        articleList = BlockedProfileHelper.Companion.getInstance().filterArticles(articleList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    /**
     * A single row type, so every holder is a ViewHolderReg.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Reads the article by the holder's layout position at click time and ignores clicks while
         * the row has no position.
         */
        private View.OnClickListener favClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Article currentArticle = articleList.get(getLayoutPosition());
                if (currentArticle.getIsFavorit()) {
                    currentArticle.setIsFavorit(ctx, false);
                    ((ImageView) v).setImageResource(R.drawable.icon_fav_black_off);
                } else {
                    currentArticle.setIsFavorit(ctx, true);
                    ((ImageView) v).setImageResource(R.drawable.icon_fav_black_on);
                }
                BusProvider.getInstance().post(new EventFavoritChanged(currentArticle));
            }
        };
        public TextView title, date, categorieNames, commentCount, read, stoerer_txt;
        public ImageView image, favorit;
        public RelativeLayout content, stoerer;

        public ViewHolderReg(LinearLayout v) {
            super(v);

            title = (TextView) v.findViewById(R.id.entry_article_text);
            date = (TextView) v.findViewById(R.id.entry_article_date);
            categorieNames = (TextView) v.findViewById(R.id.entry_article_category);
            commentCount = (TextView) v.findViewById(R.id.entry_article_comment_count);
            image = (ImageView) v.findViewById(R.id.entry_article_image);
            favorit = (ImageView) v.findViewById(R.id.entry_article_fav);
            content = (RelativeLayout) v.findViewById(R.id.entry_article_content);
            read = (TextView) v.findViewById(R.id.entry_article_read);
            stoerer = (RelativeLayout) v.findViewById(R.id.entry_article_stoerer);
            stoerer_txt = (TextView) v.findViewById(R.id.entry_article_stoerer_txt);

            MaterialRippleLayout.on(content)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .rippleColor(ctx.getResources().getColor(R.color.main_color))
                    .rippleAlpha(0.2f)
                    .rippleDuration(150)
                    .create();

            favorit.setOnClickListener(favClick);
            content.setOnClickListener(this);
        }

        /**
         * On tablets the tap selects the page; on phones it opens the article activity. Any
         * failure, such as a stale position, shows a toast.
         */
        @Override
        public void onClick(View v) {
            try {
                if (style.isTablet()) {
                    selectItemOnTablet(getLayoutPosition());
                } else {
                    Intent intent = new Intent(ctx, ActivityArticle.class);
                    intent.putExtra("ARTICLE_ID_LIST", articleIdList);
                    intent.putExtra("ARTICLE", articleList.get(getLayoutPosition()));
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                utils.showToast("Konnte Artikel nicht laden. Probiere es noch einmal");
            }
        }
    }
}
