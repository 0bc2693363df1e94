/*
 * Wraps one Article reference, stored as given without copying or null checks.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Article;

public class EventArticleUpdate {
    public Article article;

    public EventArticleUpdate(Article article) {
        this.article = article;
    }
}
