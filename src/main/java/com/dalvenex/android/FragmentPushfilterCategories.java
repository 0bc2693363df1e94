/*
 * Shows the category page of the push filter screen as a RecyclerView list backed by
 * PushFilterAdapter. The parent fragment fills it through setAdapter when its load finishes, and
 * reads the adapter's active list through the public mAdapter field when it sends updates.
 */
package com.dalvenex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.adapter.PushFilterAdapter;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.database.Category;

import java.util.ArrayList;
import java.util.List;

public class FragmentPushfilterCategories extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;

    /**
     * Public so the parent can call getActiveList; null until onViewCreated runs.
     */
    public PushFilterAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View viewRoot = inflater.inflate(R.layout.fragment_pushfilter_categories, container, false);
        BusProvider.getInstance().register(this);

        recyclerView = (RecyclerView) viewRoot.findViewById(R.id.pushfilter_recyclerview);


        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Declares that the list's own size does not depend on how many items the adapter holds.
        recyclerView.setHasFixedSize(true);

        mAdapter = new PushFilterAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * categories is every category; filteredCategories holds those the server marks as filtered.
     */
    public void setAdapter(List<Category> categories, ArrayList<Category> filteredCategories) {

        // Calls made before onViewCreated are dropped, not queued.
        if (mAdapter != null) {

            mAdapter.addPushFilters(categories, filteredCategories);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

}
