/*
 * Holds a Boolean success flag and a list of Article objects. The constructor copies the entries
 * into a new list, so a null argument yields an empty list.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Article;

import java.util.ArrayList;

public class EventUserDealSearch {
    public Boolean success;
    public ArrayList<Article> articleList;

    public EventUserDealSearch(Boolean success, ArrayList<Article> articleList) {
        this.success = success;
        this.articleList=new ArrayList<>();
        if(articleList!=null) {
            this.articleList.addAll(articleList);
        }
    }
}
