/*
 * Wraps one Article reference, stored as given and possibly null.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Article;

public class EventFavoritChanged { public Article article;

    public EventFavoritChanged(Article article) {
        this.article = article;
    }
}
