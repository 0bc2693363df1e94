/*
 * Each time the base listener calls onLoadMore, this asks ActivityUserComments to load its next
 * page. The page number is ignored because the activity tracks its own offset.
 */
package com.dalvenex.android;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvenex.android.utils.EndlessRecyclerOnScrollListener;

class CommentsScrollListener extends EndlessRecyclerOnScrollListener {
    final ActivityUserComments activity;

    CommentsScrollListener(final ActivityUserComments activity, final LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int current_page) {
        activity.loadData();
    }
}
