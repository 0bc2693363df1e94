/*
 * Wraps one Article reference, stored as given and possibly null.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Article;

public class EventArticleRead {
    public Article article;

    public EventArticleRead(Article article) {
        this.article = article;
    }
}
