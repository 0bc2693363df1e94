/*
 * Wraps one Article; Article.unsubscribeArticle posts it to the bus once the user confirms the
 * dialog.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Article;

public class EventSubscribedRemoved { public Article article;

    public EventSubscribedRemoved(Article article) {
        this.article = article;
    }
}
