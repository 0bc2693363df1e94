/*
 * Shows price-alert entries in a RecyclerView in one of two modes read from the arguments: search
 * results (MODE_SEARCH) or the user's saved alerts (MODE_LIST). The fragment registers on the
 * shared Otto bus in onCreateView and unregisters in onDestroy. In list mode, onViewCreated asks
 * Api for the list, and the answer arrives as an EventPreiswaechterList. Every bus handler moves
 * its work onto the UI thread and checks the mode first, because both kinds of instance receive
 * the same add, delete, update, list and search events. The adapter owns the entries, and it is
 * passed the empty-state view on each change.
 */
package com.dalvenex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.adapter.PreiswaechterAdapter;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventPreiswaechterAdd;
import com.dalvenex.android.bus.EventPreiswaechterDelete;
import com.dalvenex.android.bus.EventPreiswaechterList;
import com.dalvenex.android.bus.EventPreiswaechterSearch;
import com.dalvenex.android.bus.EventPreiswaechterUpdate;
import com.squareup.otto.Subscribe;

import io.sentry.android.core.SentryLogcatAdapter;

public class FragmentPreiswaechter extends Fragment {

    /**
     * Plain static ints, not final; they only serve as the values stored under the "MODE" argument
     * and compared against mode.
     */
    public static int MODE_SEARCH = 0;
    public static int MODE_LIST = 1;

    private Toolbar toolbar;
    private TextView title;
    private RecyclerView recyclerView;
    private PreiswaechterAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBarCircularIndeterminate progress;
    /**
     * Set once in onCreate from the arguments; every event handler branches on it.
     */
    private int mode = MODE_SEARCH;

    /**
     * The intended way to create this fragment, because onCreate reads "MODE" from getArguments()
     * and expects that bundle to exist.
     */
    public static FragmentPreiswaechter newInstance(int mode) {
        FragmentPreiswaechter fragment = new FragmentPreiswaechter();
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPreiswaechter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to MODE_SEARCH when the bundle has no "MODE" key.
        this.mode = getArguments().getInt("MODE", MODE_SEARCH);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private TextView emptyView;
    private Api api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here so that handlers can run before onViewCreated; they use
        // mAdapter and progress, which are assigned later.
        View view = inflater.inflate(R.layout.fragment_preiswaechter, container, false);
        // Register BUS
        BusProvider.getInstance().register(this);
        // API
        api = new Api(getActivity());
        // add toolbar
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
        if (toolbar != null) {
            title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
            title.setText("Dein Preiswächter");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        emptyView = (TextView) view.findViewById(R.id.empty);
        progress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);
        // The list-mode hint is the default, and search mode overwrites it with a prompt to start
        // searching.
        emptyView.setText("Du hast noch keinen Preisalarm gesetzt.\nFüge einen Alarm über den +Button hinzu.");
        if (mode == FragmentPreiswaechter.MODE_SEARCH) {
            emptyView.setText("Starte mit der Suche nach einem Artikel.");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is a linear layout Manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter is told the mode as well, so it can act on that mode when entries are added
        // or removed.
        mAdapter = new PreiswaechterAdapter((AppCompatActivity)getActivity(), mode);
        recyclerView.setAdapter(mAdapter);

        if (mode == MODE_LIST) {
            // In list mode the empty hint starts hidden while the list loads; the adapter is
            // handed emptyView with each change.
            emptyView.setVisibility(View.GONE);

            recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    SentryLogcatAdapter.e("ROBIN:", "CREATE CONTEXT MENU");
                }
            });

            // Only list mode gives the adapter the progress view; in search mode the adapter gets
            // no progress reference.
            mAdapter.setProgress(progress);

            loadPreiswaechterList();
        }
    }

    private void loadPreiswaechterList() {
        // The spinner is shown even if the request is skipped because the fragment is detached;
        // only onPreiswaechterList hides it again.
        progress.setVisibility(View.VISIBLE);
        if (getActivity() != null && isAdded()) {
            api.getListPreiswaechter();
        }
    }

    @Subscribe
    public void onPreiswaechterList(final EventPreiswaechterList event) {
        // Wrapping the handler in runOnUiThread keeps every view and adapter change on the main
        // thread, whichever thread posted the event.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mode == MODE_LIST) {
                    // progress stop
                    progress.setVisibility(View.GONE);

                    // On failure the adapter is left as it was and a toast is shown instead.
                    if (event.success) {
                        // SUCCESS
                        mAdapter.addPreiswaechterList(event.preiswaechterList, emptyView);
                    } else {
                        // FAILURE
                        Toast.makeText(getActivity(), "Konnte Preis Alarm Liste nicht laden." , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onPreiswaechterAdd(final EventPreiswaechterAdd event) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Search mode only reports failures; a successful add changes nothing in this
                // list. List mode shows the new alert and ignores failures.
                if (mode == MODE_SEARCH) {
                    if (!event.success) {
                        Toast.makeText(getActivity(), "Preis Alarm konnte nicht erstellt werden. Probiere es noch einmal." , Toast.LENGTH_SHORT).show();
                    }
                }
                if (mode == MODE_LIST) {
                    if (event.success) {
                        mAdapter.addPreiswaechter(event.preiswaechter, emptyView);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onPreiswaechterDelete(final EventPreiswaechterDelete event) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mode == MODE_LIST) {
                    // progress stop
                    progress.setVisibility(View.GONE);

                    if (event.success) {
                        mAdapter.removePreiswaechter(event.preiswaechter, emptyView);
                    } else {
                        // FAILURE
                        Toast.makeText(getActivity(), "Preis Alarm konnte nicht entfernt werden. Probiere es noch einmal." , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onPreiswaechterUpdate(final EventPreiswaechterUpdate event) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mode == MODE_LIST) {
                    if (event.success) {
                        // Unlike delete, an update does not touch the progress view or the
                        // empty-state view.
                        mAdapter.updatePreiswaechter(event.preiswaechter);
                    } else {
                        Toast.makeText(getActivity(), "Preis Alarm konnte nicht bearbeitet werden. Probiere es noch einmal." , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onPreiswaechterSearch(final EventPreiswaechterSearch event) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mode == MODE_SEARCH) {
                    // An empty result list is ignored, so the current entries and the empty hint
                    // stay as they were.
                    if (event.preiswaechterList.size() > 0) {
                        mAdapter.addPreiswaechterList(event.preiswaechterList, emptyView);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Unregister from bus
        BusProvider.getInstance().unregister(this);
    }
}
