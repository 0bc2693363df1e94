/*
 * Backs a RecyclerView list of article cards and keeps three lists in step. articleList holds what
 * is shown, unfilteredArticleList holds the full set that filterText searches, and articleIdList
 * holds the ids as strings for the article screen. Data arrives through the addArticles overloads
 * or addArticlesSearch, and updateArticle and removeArticle patch both article lists by id.
 * Binding fills each row and loads its thumbnail with Glide. The holder's listeners open
 * ActivityArticle, or toggle a favorite, store it through the article DAO and post an
 * EventFavoritChanged on the bus. setEmptyViewSearch must run before filterText, which shows or
 * hides that view.
 */
package com.dalvenex.android.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalvenex.android.ActivityArticle;
import com.dalvenex.android.R;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventFavoritChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapterWithoutTabletMode extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private AppCompatActivity ctx;
	private Settings settings;
	private RecyclerView recyclerView;
	private Utils utils;

	/**
	 * These are the rows on screen. The positions RecyclerView passes index into this list, so
	 * every change to it is followed by a notify call.
	 */
	private ArrayList<Article> articleList;
	/**
	 * This is the source for filterText. addArticles fills it, but addArticlesSearch does not.
	 */
	private ArrayList<Article> unfilteredArticleList;
	/**
	 * Holds the ids as strings, in the order they were added. filterText does not rebuild it, so
	 * the article screen gets the full id list even while a filter is active.
	 */
	private ArrayList<String> articleIdList;

	/**
	 * Set only through setEmptyViewSearch. filterText uses it, so it must be set before any call
	 * to filterText.
	 */
	private View emptyView_search;

	/**
	 * Opens the article screen for an id given as text. The Article sent carries only that id,
	 * parsed with Long.parseLong. A non-numeric id throws, and the catch ends the call without
	 * opening anything.
	 */
	public void openArticle(String articleId) {
		try {
			Article art = new Article();
			art.setId(Long.parseLong(articleId));

			Intent intent = new Intent(ctx, ActivityArticle.class);
			intent.putExtra("ARTICLE_ID_LIST", articleIdList);
			intent.putExtra("ARTICLE", art);
			ctx.startActivity(intent);
		} catch (Exception e) {}
	}

	public ArticleAdapterWithoutTabletMode(AppCompatActivity ctx) {
		this.ctx = ctx;
		this.settings = new Settings(ctx);
		this.utils = new Utils(ctx);
		articleList = new ArrayList<Article>();
		unfilteredArticleList = new ArrayList<Article>();
		articleIdList = new ArrayList<String>();
	}

	/**
	 * Replaces all content. The lists are emptied and RecyclerView is notified before refilling.
	 * The given TextView is hidden when there are rows, and shows a fixed notice when the list is
	 * empty.
	 */
	public void addArticles(List<Article> articleList, TextView view) {
		this.articleList.clear();
		this.unfilteredArticleList.clear();
		this.articleIdList.clear();
		notifyDataSetChanged();

		this.articleList.addAll(articleList);
		this.unfilteredArticleList.addAll(articleList);
		if(articleList.size() > 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setText("Keine Deals vorhanden");
			view.setVisibility(View.VISIBLE);
		}

		// Each id is stored as a string, so id 42 becomes "42".
		for(int i = 0; i < articleList.size(); i++) {
			this.articleIdList.add(articleList.get(i).getId()+"");
		}
		notifyDataSetChanged();
	}

	/**
	 * Loads search results into the shown list only. unfilteredArticleList keeps the earlier set,
	 * so a later filterText works on that set, not on these results. The view passed here is not
	 * stored in emptyView_search; it is shown only when the results are empty.
	 */
	public void addArticlesSearch(List<Article> articleList, View emptyView_search) {
		this.articleList.clear();
		this.articleIdList.clear();
		notifyDataSetChanged();

		this.articleList.addAll(articleList);
		if(articleList.size() > 0) {
			emptyView_search.setVisibility(View.GONE);
		} else {
			emptyView_search.setVisibility(View.VISIBLE);
		}

		for(int i = 0; i < articleList.size(); i++) {
			this.articleIdList.add(articleList.get(i).getId()+"");
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to all three lists without clearing them, then redraws every row.
	 */
	public void addArticles(List<Article> articleList) {
		this.articleList.addAll(articleList);
		this.unfilteredArticleList.addAll(articleList);
		for(int i = 0; i < articleList.size(); i++) {
			this.articleIdList.add(articleList.get(i).getId()+"");
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the article with the same id in both lists. Only a hit in the shown list triggers a
	 * row redraw, and an id found in neither list changes nothing.
	 */
	public void updateArticle(Article art) {
		int position = positionOfArticle(art, articleList);
		if(position >= 0) {
			articleList.set(position, art);
			notifyItemChanged(position);
		}

		int uposition = positionOfArticle(art, unfilteredArticleList);
		if(uposition >= 0) {
			unfilteredArticleList.set(uposition, art);
		}
	}

	/**
	 * Removes the article by id from both lists, and animates the row away when it was shown.
	 */
	public void removeArticle(Article art) {
		int position = positionOfArticle(art, articleList);
		if(position >= 0) {
			articleList.remove(position);
			notifyItemRemoved(position);
		}

		int uposition = positionOfArticle(art, unfilteredArticleList);
		if(uposition >= 0) {
			unfilteredArticleList.remove(uposition);
		}
		// The String argument selects List.remove(Object), which drops the first equal entry
		// rather than treating the value as an index.
		articleIdList.remove(art.getId()+"");
	}

	/**
	 * Linear search by id that returns the first match or -1. Ids are compared with equals, so
	 * art's id must not be null.
	 */
	private int positionOfArticle(Article art, List<Article> list) {
		for(int i = 0; i < list.size(); i++) {
			if(art.getId().equals(list.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Case-insensitive search over the title and content of the full list. For the query "TV",
     * lowered to "tv", an article titled "Smart TV" is kept. Articles whose title or content is
     * null are skipped, even if the other field would match.
     */
    public void filterText(String text_search) {
        text_search = text_search.toLowerCase();
        articleList.clear();
        if (text_search.length() > 0) {
            for (int index = 0; index < unfilteredArticleList.size(); index++) {
                Article art = unfilteredArticleList.get(index);
                if (art != null && art.getTitle() != null && art.getContent() != null && (art.getTitle().toLowerCase().contains(text_search) || art.getContent().toLowerCase().contains(text_search))) {
                    articleList.add(art);
                }
            }
            if(articleList.size() > 0) {
                emptyView_search.setVisibility(View.GONE);
            } else {
                emptyView_search.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty query restores every article and hides the empty view.
            emptyView_search.setVisibility(View.GONE);
            articleList.addAll(unfilteredArticleList);
        }
        this.notifyDataSetChanged();
    }

    public void setEmptyViewSearch(View emptyView_search) {
        this.emptyView_search = emptyView_search;
    }

	/**
	 * Always inflates entry_article, because getItemViewType reports only type 0. That single type
	 * also makes the cast in onBindViewHolder hold.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_article, parent, false);
		return new ViewHolderReg(layout);
	}

	/**
	 * Holds the views of one card. Its listeners read articleList at the holder's current layout
	 * position at the moment of the click.
	 */
	private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView title;
        public TextView date;
		public TextView categorieNames;
		public TextView commentCount;
		public ImageView image;
		public ImageView favorit;
		public RelativeLayout content;
		public TextView read;
		public RelativeLayout stoerer;
		public TextView stoerer_txt;

		public ViewHolderReg(LinearLayout layout) {
			super(layout);
			title = (TextView) layout.findViewById(R.id.entry_article_text);
            date = (TextView) layout.findViewById(R.id.entry_article_date);
			categorieNames = (TextView) layout.findViewById(R.id.entry_article_category);
			commentCount = (TextView) layout.findViewById(R.id.entry_article_comment_count);
			image = (ImageView) layout.findViewById(R.id.entry_article_image);
			favorit = (ImageView) layout.findViewById(R.id.entry_article_fav);
			content = (RelativeLayout) layout.findViewById(R.id.entry_article_content);
			read = (TextView) layout.findViewById(R.id.entry_article_read);
			stoerer = (RelativeLayout) layout.findViewById(R.id.entry_article_stoerer);
			stoerer_txt = (TextView) layout.findViewById(R.id.entry_article_stoerer_txt);

            // Wraps the content area in a ripple tinted with the main color, at 20% alpha, lasting
            // 150 ms.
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
		 * Flips the favorite flag of the clicked article, swaps the icon directly, saves the
		 * article and announces the change. A holder with no position, such as one being removed,
		 * is ignored.
		 */
		private View.OnClickListener favClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(getLayoutPosition() == RecyclerView.NO_POSITION) {
					return;
				}
				Article art = articleList.get(getLayoutPosition());
				if(art.getIsFavorit()) {
					art.setIsFavorit(ctx, false);
					((ImageView) view).setImageResource(R.drawable.icon_fav_black_off);
				} else {
					art.setIsFavorit(ctx, true);
					((ImageView) view).setImageResource(R.drawable.icon_fav_black_on);
				}

				Database.getArticleDao().update(art);
				BusProvider.getInstance().post(new EventFavoritChanged(art));
			}
		};

		/**
		 * Sends the full Article from the shown list together with the id list. Any exception,
		 * such as an index error when the holder has no position, ends in a toast instead.
		 */
		@Override
		public void onClick(View view) {
            try {
                Intent intent = new Intent(ctx, ActivityArticle.class);
                intent.putExtra("ARTICLE_ID_LIST", articleIdList);
                intent.putExtra("ARTICLE", articleList.get(getLayoutPosition()));
                ctx.startActivity(intent);
            } catch (Exception e) {
                utils.showToast("Konnte Artikel nicht laden. Probiere es noch einmal");
            }
		}
	}

	/**
	 * Every view a recycled holder may still carry from an earlier article is reset here: the
	 * favorite icon, the unread label, the banner and the image.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Article art = articleList.get(position);
		final ViewHolderReg v = (ViewHolderReg) holder;
		v.title.setText(art.getTitle());
		v.categorieNames.setText(art.getCategorieNames());
		v.commentCount.setText(art.getComment_count() + "");
		v.date.setText(art.getTime());

		if(art.getIsFavorit()) {
			v.favorit.setImageResource(R.drawable.icon_fav_black_on);
		} else {
			v.favorit.setImageResource(R.drawable.icon_fav_black_off);
		}

        if(art.getRead()) {
            v.content.setAlpha(1.0f);
            v.read.setVisibility(View.GONE);
        } else {
            v.content.setAlpha(1.0f);
            v.read.setVisibility(View.VISIBLE);
        }

		if(art.hasStoerer()) {
			v.stoerer.setVisibility(View.VISIBLE);
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, so
			// getStoererColor must return a form such as "#RRGGBB".
			v.stoerer.setBackgroundColor(Color.parseColor(art.getStoererColor()));
			v.stoerer_txt.setText(art.getStoererTxt());
			v.stoerer_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, art.getStoererTextSize());
		} else {
			v.stoerer.setVisibility(View.GONE);
		}

        // Glide shows the loading drawable while loading, on error, and when the thumbnail is
        // null. It caches both source and transformed images on disk.
        Glide.with(ctx).load(art.getThumbnail())
				.error(R.drawable.loading)
				.fallback(R.drawable.loading)
				.placeholder(R.drawable.loading)
				.transition(DrawableTransitionOptions.withCrossFade())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(v.image);
	}

	@Override
	public int getItemCount() {
		return articleList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
