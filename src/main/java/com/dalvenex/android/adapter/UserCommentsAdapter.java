/*
 * Lists articles the user commented on or subscribed to, in a mode from ActivityUserComments fixed
 * at construction. Rows hold Article objects. A map from article id to comment id, filled by
 * addCommentIds, lets a tap hand ActivityArticle the matching comment id. In subscribed mode a
 * long-press unsubscribes through Article.unsubscribeArticle, while the row leaves the list only
 * through removeArticleFromList.
 */
package com.dalvenex.android.adapter;

import android.content.Intent;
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
import com.dalvenex.android.ActivityUserComments;
import com.dalvenex.android.R;
import com.dalvenex.android.database.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity ctx;
    private ArrayList<Article> articleList;
    /**
     * Maps article id to comment id. It only grows through putAll, with later ids replacing
     * earlier ones for the same article, and nothing here clears it.
     */
    private HashMap<Long, Long> commentsIdMap;
    private int mode;

    public UserCommentsAdapter (AppCompatActivity ctx, int mode) {

        this.ctx = ctx;
        articleList = new ArrayList<>();
        commentsIdMap = new HashMap<>();
        this.mode = mode;
    }

    /**
     * Replaces the contents, and with an empty list shows the error view with a "no comments"
     * message. The first notify covers the clear, the second the new rows.
     */
    public void addArticles (List<Article> articles, TextView error){

        articleList.clear();
        notifyDataSetChanged();

        articleList.addAll(articles);

        if (articles.size() > 0)
            error.setVisibility(View.GONE);
        else {
            error.setText("Keine Kommentare vorhanden");
            error.setVisibility(View.VISIBLE);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows and leaves the error view untouched.
     */
    public void addArticles (List<Article> articles){

        articleList.addAll(articles);

        notifyDataSetChanged();
    }

    public void addCommentIds (HashMap<Long, Long> comments) {
        commentsIdMap.putAll(comments);
    }

    /**
     * ArrayList.remove(Object) matches through Article.equals. An article not in the list changes
     * nothing, yet the error view is still refreshed.
     */
    public void removeArticleFromList (Article article, TextView error){

        articleList.remove(article);

        if (articleList.size() > 0)
            error.setVisibility(View.GONE);
        else {
            error.setText("Keine Kommentare vorhanden");
            error.setVisibility(View.VISIBLE);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entry_user_comment, parent, false);
        return new ViewHolderReg(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Article article = articleList.get(position);

        ViewHolderReg viewHolder = (ViewHolderReg) holder;

        viewHolder.title.setText(article.getTitle());

        // Text is set only in MODE_USER_COMMENTS. Since mode never changes, a recycled holder never
        // carries text from the other case.
        if (mode == ActivityUserComments.MODE_USER_COMMENTS)
            viewHolder.text.setText(article.getContent());

        viewHolder.date.setText("geposted " + article.getTime());


        Glide.with(ctx)
                .load(article.getThumbnail())
                .error(R.drawable.loading)
                .fallback(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout and holder.
        return 0;
    }

    private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView title;
        public TextView date;
        public TextView text;
        public ImageView image;
        public RelativeLayout content;


        public ViewHolderReg(LinearLayout v) {
            super(v);

            title = (TextView) v.findViewById(R.id.entry_comment_title);
            date = (TextView) v.findViewById(R.id.entry_comment_date);
            image = (ImageView) v.findViewById(R.id.entry_comment_image);
            content = (RelativeLayout) v.findViewById(R.id.entry_comment_content);
            text = (TextView) v.findViewById(R.id.entry_comment_text);


            MaterialRippleLayout.on(content)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .rippleColor(ctx.getResources().getColor(R.color.main_color))
                    .rippleAlpha(0.2f)
                    .rippleDuration(150)
                    .create();

            content.setOnClickListener(this);

            // The long-press to unsubscribe is attached only in subscribed mode.
            if (mode == ActivityUserComments.MODE_SUBSCRIBED_COMMENTS)
                content.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ctx, ActivityArticle.class);

            ArrayList<String> idList = new ArrayList<String>();
            Article article = articleList.get(getLayoutPosition());
            // The article id goes in as a one-element list of strings under ARTICLE_ID_LIST, along
            // with the Article itself.
            idList.add(article.getId() + "");

            intent.putExtra("ARTICLE_ID_LIST", idList);
            intent.putExtra("ARTICLE", article);
            intent.putExtra("FROM_USERCOMMENT", true);

            // With no mapped comment for the article, the COMMENT_ID extra is simply left out.
            Long comment_id = commentsIdMap.get(article.getId());
            if (comment_id != null)
                intent.putExtra("COMMENT_ID", comment_id);

            ctx.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            Article article = articleList.get(getLayoutPosition());
            Article.unsubscribeArticle(ctx, article, false);
            // Returning true consumes the long-press, so no click is dispatched after it.
            return true;
        }

    }
}
