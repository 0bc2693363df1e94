/*
 * Shows a single switch for highlight pushes. Each user click posts EventUpdatePushfilter, and the
 * parent reads the switch state through the public highlight field and sends it to the server.
 */
package com.dalvenex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUpdatePushfilter;

public class FragmentPushfilterHighlights extends Fragment {


    /**
     * Null until onCreateView runs; the parent sets it from the loaded data.
     */
    public Switch highlight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View viewRoot = inflater.inflate(R.layout.fragment_pushfilter_highlights, container, false);
        BusProvider.getInstance().register(this);


        highlight = (Switch) viewRoot.findViewById(R.id.pushfilter_highlight);

        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A click listener, not a checked-change listener, so the parent's setChecked after
        // loading posts no update; only user clicks do.
        highlight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                BusProvider.getInstance().post(new EventUpdatePushfilter());
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }


}
