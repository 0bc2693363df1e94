/*
 * Hosts a three-page tabbed screen for push filters (categories, tags, highlights) and syncs it
 * with the server's push filter API. On view creation it posts the device's ANDROID_ID on a
 * background thread, parses the JSON reply into a Result, and on the main thread hands the
 * categories, tags and highlight flag to the three pages. Whenever a page posts
 * EventUpdatePushfilter, onUpdatePushfilter gathers the current state of all three pages and posts
 * it back with action=set. The tab host and the view pager are kept in step both ways: a swipe
 * selects the tab, and a tab tap sets the pager item.
 */
package com.dalvenex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUpdatePushfilter;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.CategoryDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPushfilter extends Fragment implements MaterialTabListener {
    private FragmentPushfilterCategories fragmentPushfilterCategories;
    private FragmentPushfilterTags fragmentPushfilterTags;
    private FragmentPushfilterHighlights fragmentPushfilterHighlights;
    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    private ViewPagerAdapter mAdapter;
    private Toolbar toolbar;
    private TextView title;
    private ProgressBarCircularIndeterminate progress;
    private Api api;
    private OkHttpClient httpClient;
    private Utils utils;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View viewRoot = inflater.inflate(R.layout.fragment_pushfilter, container, false);
        // Registered here and unregistered in onDestroy, so onUpdatePushfilter receives page events
        // only while this fragment exists.
        BusProvider.getInstance().register(this);
        api = new Api(getActivity());
        utils = new Utils(getActivity());


        // The toolbar belongs to the hosting activity, not this layout, so the title is set only
        // when the activity has one.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
        if (toolbar != null) {
            title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
            title.setText("Push-Filter");
        }

        tabHost = (MaterialTabHost) viewRoot.findViewById(R.id.pushfilter_materialTabHost);
        viewPager = (ViewPager) viewRoot.findViewById(R.id.pushfilter_viewpager);
        progress = (ProgressBarCircularIndeterminate) viewRoot.findViewById(R.id.progress);

        httpClient = Api.getClient();

        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The three pages are created once and kept in fields. getItem returns these same
        // instances, and instantiateItem points the fields at the pages the pager restored after
        // the activity was recreated, so loadPushFilters and onUpdatePushfilter can reach their
        // views directly.
        fragmentPushfilterCategories = new FragmentPushfilterCategories();
        fragmentPushfilterTags = new FragmentPushfilterTags();
        fragmentPushfilterHighlights = new FragmentPushfilterHighlights();

        mAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        // A limit of 3 with three pages keeps every page alive, so the highlight, tagList and
        // mAdapter fields stay reachable from onUpdatePushfilter whichever tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
                // Hides the keyboard, which the tags page's input field may have opened, whenever
                // the visible page changes.
                utils.hideKeyboard(tabHost);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are added in adapter order with the adapter's titles, so tab index equals page
        // position; onTabSelected depends on this.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            tabHost.addTab(tabHost.newTab()
                    .setText(mAdapter.getPageTitle(i))
                    .setTabListener(this));
        }

        // Runs once per view creation; onPostExecute null-checks each page, so any page whose view
        // is not built yet is skipped.
        loadPushFilters();
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        viewPager.setCurrentItem(tab.getPosition());


    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int num) {

            // Position 0 gives categories, 1 gives tags, and any other value gives highlights;
            // getCount limits positions to 0 through 2.
            if (num == 0) {

                return fragmentPushfilterCategories;
            }
            if (num == 1) {

                return fragmentPushfilterTags;
            } else
                return fragmentPushfilterHighlights;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position and calls
            // getItem only when it has none, so the cast result may be a restored page rather than
            // the one built in onViewCreated.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                fragmentPushfilterCategories = (FragmentPushfilterCategories) page;
            } else if (position == 1) {
                fragmentPushfilterTags = (FragmentPushfilterTags) page;
            } else
                fragmentPushfilterHighlights = (FragmentPushfilterHighlights) page;
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the same position order as getItem.
            if (position == 0) {

                return "Kategorien";
            }

            if (position == 1) {

                return "Tags";
            } else
                return "Highlights";
        }

        @Override
        public int getCount() {
            // Must match the three branches in getItem and instantiateItem, and it also sets how
            // many tabs the loop in onViewCreated adds.
            return 3;
        }
    }

    

    private void loadPushFilters() {

        // No task starts once the fragment is detached or the activity is finishing, because the
        // background step calls getActivity().
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

            new AsyncTask<Void, Void, Result>() {
                @Override
                protected void onPreExecute() {
                    // The spinner is hidden again at the end of onPostExecute on both the success
                    // and the failure branch.
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                protected Result doInBackground(Void... params) {

                    // Any exception, including IO and JSON errors, becomes null, and onPostExecute
                    // reports null as a failure.
                    try {
                        return doLoadPushFilters();
                    } catch (Exception e) {
                        return null;
                    }

                }

                @Override
                protected void onPostExecute(Result result) {
                    // The user may have left the screen while the load ran.
                    if (!isAdded()) return;
                    if (result != null) {

                        if (fragmentPushfilterCategories != null) {

                            // Passes every category from the local database, sorted ascending by
                            // name, together with the categories the server listed as filtered.
                            fragmentPushfilterCategories.setAdapter(Database.getCategoryDao().queryBuilder().orderAsc(CategoryDao.Properties.Name).build().list(), result.getCategories());

                        }
                        if (fragmentPushfilterHighlights != null) {

                            if (fragmentPushfilterHighlights.highlight != null) {

                                fragmentPushfilterHighlights.highlight.setChecked(result.getHighlightPush());
                            }

                        }
                        if (fragmentPushfilterTags != null) {

                            // tagList is created in the tags page's onViewCreated, so null means
                            // that page's view does not exist yet.
                            if (fragmentPushfilterTags.tagList != null) {


                                fragmentPushfilterTags.addTags(result.getTags());

                            }

                        }


                    } else {

                        Toast.makeText(getActivity(), "Konnte die Push Filter nicht laden", Toast.LENGTH_SHORT).show();
                        utils.showToast("Das hätte nicht passieren dürfen... Probiere es noch einmal");

                    }

                    progress.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns null when the HTTP call fails or parsing throws; when status is not "ok", it returns
     * a Result with empty lists and false. Example: status "ok" with data {hightlighPush:"1",
     * pushTags:"a,b", filteredCategories:"3,7"} yields highlight true, tags [a, b], and the
     * categories loaded for ids 3 and 7.
     */
    private Result doLoadPushFilters() throws IOException, JSONException {
        Log.i("Meindeal", "Load push filters");
        Result result = null;

        String device = "";

        try {

            // If the lookup throws, device stays an empty string and the request is still sent.
            device = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("appId", "2")
                .add("device", device);

        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(api.getPushFilterApi())
                .post(formBody)
                .build();

        // A blocking call; it is made only from doInBackground.
        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()) {

            ArrayList<Category> categoryArrayList = new ArrayList<>();

            List<String> tags = new ArrayList<>();
            Boolean highlightPush = false;


            try {
                JSONObject jsonResponse = new JSONObject(response.body().string());
                String status = jsonResponse.optString("status");

                if (status.equalsIgnoreCase("ok")) {

                    // If data is absent, optJSONObject gives null, the next line throws, and the
                    // catch below leaves result null.
                    JSONObject data = jsonResponse.optJSONObject("data");
                    // Only the string "1" turns the flag on; any other value or a missing key
                    // leaves it false.
                    if (data.optString("hightlighPush").equalsIgnoreCase("1")) {
                        highlightPush = true;
                    }

                    if (data.optString("pushTags").length() > 0) {

                        // Splits on commas without trimming, so "a, b" gives the entries "a" and "
                        // b".
                        tags.addAll(Arrays.asList(data.optString("pushTags").split(",")));

                    }

                    if (data.optString("filteredCategories").length() > 0) {

                        List<String> items = Arrays.asList(data.optString("filteredCategories").split(","));

                        for (int i = 0; i < items.size(); i++) {


                            // Each entry is parsed as a long id; a non-numeric entry throws, is
                            // caught below, and leaves result null.
                            Category category = Database.getCategoryDao().load(Long.parseLong(items.get(i)));
                            categoryArrayList.add(category);

                        }


                    }


                }
                // Reached whether or not status was "ok", so a non-ok reply still produces a
                // Result with the defaults.
                result = new Result(tags, categoryArrayList, highlightPush);

            } catch (Exception e) {


            }

        }

        // Runs after both the successful and the failed branch.
        response.close();
        return result;
    }

    /**
     * Carries the parsed reply from the background thread to onPostExecute.
     */
    private final class Result {
        private final List<String> tags;
        private final ArrayList<Category> categories;
        private final Boolean highlightPush;

        public Result(List<String> tags, ArrayList<Category> categories, Boolean highlightPush) {

            this.tags = tags;
            this.categories = categories;
            this.highlightPush = highlightPush;
        }

        public List<String> getTags() {
            return tags;
        }

        public ArrayList<Category> getCategories() {
            return categories;
        }

        public Boolean getHighlightPush() {

            return highlightPush;
        }


    }

    /**
     * Sends the update and only tells the user when it fails; unlike loadPushFilters, it shows no
     * progress spinner.
     */
    private void updatePushFilters(final ArrayList<Category> categories, final String highlight, final List<String> tags) {


        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {


            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    try {
                        return doUpdatePushFilters(categories, highlight, tags);
                    } catch (Exception e) {
                        return null;
                    }

                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Null, from an exception, and false, from a non-success response, both show
                    // the same toast.
                    if (result == null || !result) {

                        utils.showToast("Das hätte nicht passieren dürfen... Probiere es noch einmal");

                    }

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Joins category ids and tags into comma-separated strings and posts them together with the
     * highlight flag. Example: categories with ids 4, null, 9 give "4,9", and tags [x, y] give
     * "x,y".
     */
    private Boolean doUpdatePushFilters(final ArrayList<Category> categories, final String highlightPush, final List<String> tags) throws IOException, JSONException {
        Boolean result;

        String filteredCategories = "";
        String filteredTags = "";
        String device = "";

        if (categories != null) {

            for (int i = 0; i < categories.size(); i++) {

                if (categories.get(i) != null) {

                    // The separator depends on whether the string is still empty, so a null entry
                    // in any position is skipped without leaving a stray comma.
                    if (filteredCategories.length() == 0) {

                        filteredCategories += categories.get(i).getId();
                    } else {
                        filteredCategories = filteredCategories + "," + categories.get(i).getId();
                    }
                }


            }


        }

        if (tags != null) {

            for (int i = 0; i < tags.size(); i++) {

                if (tags.get(i) != null) {

                    if (i == 0) {

                        filteredTags += tags.get(i);
                    } else {
                        filteredTags = filteredTags + "," + tags.get(i);
                    }
                }


            }


        }

        try {

            device = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        // The field names, including "hightlighPush", match the keys that doLoadPushFilters reads
        // back.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("appId", "2")
                .add("device", device)
                .add("filteredCategories", filteredCategories)
                .add("hightlighPush", highlightPush)
                .add("pushTags", filteredTags);

        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(api.getPushFilterApi() + "?action=set")
                .post(formBody)
                .build();

        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()) {

            // Throws on a malformed response so the caller reports a failure
            new JSONObject(response.body().string());

            // Success only means the body parsed as JSON; its content, such as a status value, is
            // not checked.
            result = true;

        } else {

            response.close();
            result = false;
        }


        return result;
    }

    /**
     * Called for each EventUpdatePushfilter posted while this fragment is registered. The posts
     * shown come from the pages' click handlers. If any page or its view is missing, the change is
     * dropped without a message.
     */
    @Subscribe
    public void onUpdatePushfilter(EventUpdatePushfilter event) {

        if (fragmentPushfilterHighlights != null) {

            if (fragmentPushfilterHighlights.highlight != null) {

                if (fragmentPushfilterCategories != null) {

                    if (fragmentPushfilterCategories.mAdapter != null) {

                        if (fragmentPushfilterTags != null) {

                            if (fragmentPushfilterTags.tagList != null) {


                                // Encoded as "1" or "0", the same form that doLoadPushFilters
                                // treats as on or off.
                                String highlightPush = "";
                                if (fragmentPushfilterHighlights.highlight.isChecked()) {

                                    highlightPush = "1";
                                } else {

                                    highlightPush = "0";
                                }

                                // Sends the full current state of all three pages, not just the
                                // change that triggered the event.
                                updatePushFilters(fragmentPushfilterCategories.mAdapter.getActiveList(), highlightPush, fragmentPushfilterTags.tagList);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreateView.
        BusProvider.getInstance().unregister(this);
    }
}
