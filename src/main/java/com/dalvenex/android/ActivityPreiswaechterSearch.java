/*
 * Hosts a search screen for price watches. When the editor action fires, the query from the
 * toolbar text field goes through Api.searchForPreiswaechter and a progress spinner is shown. The
 * spinner is hidden again when an EventPreiswaechterSearch arrives on the event bus. Results are
 * shown by a FragmentPreiswaechter that is created in search mode and placed into the fragment
 * container. The activity is registered with the bus from onCreate until onDestroy, so the spinner
 * can only be cleared during that span. A window-insets listener pads the content above the
 * on-screen keyboard.
 */
package com.dalvenex.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventPreiswaechterSearch;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

public class ActivityPreiswaechterSearch extends AppCompatActivity {

    private ProgressBarCircularIndeterminate progress;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private Utils utils;
    private Api api;
    private EditText search;
    private ImageView searchClear;
    private FragmentPreiswaechter fragmentPreiswaechter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preiswaechter_search);
        EdgeToEdgeHelper.enableEdgeToEdge(this,
                findViewById(R.id.activityPreiswaechterSearchRoot),
                findViewById(R.id.activityPreiswaechterSearchLinearLayout), true);

        final View rootView = findViewById(R.id.activityPreiswaechterSearchRoot);
        final View contentView = findViewById(R.id.preiswaechter_content);

        // Runs on every insets change, including each time the keyboard is shown or hidden, so the
        // bottom padding follows the keyboard as it opens and closes.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

            // Korrektur der Doppelpadding
            int adjustedBottomInset = 0;
            // The keyboard's bottom inset is measured from the window bottom, so it also covers
            // the navigation bar; only the part above the bar becomes padding. Example: a 900 px
            // keyboard and a 48 px navigation bar give 852 px of padding, and with the keyboard
            // hidden the padding goes back to 0.
            if (imeVisible) {
                adjustedBottomInset = imeHeight - navBarHeight;
            }

            contentView.setPadding(
                    contentView.getPaddingLeft(),
                    contentView.getPaddingTop(),
                    contentView.getPaddingRight(),
                    adjustedBottomInset // Dynamisches Padding
            );
            // The insets are returned unconsumed so other views and listeners still receive them.
            return insets;
        });

        BusProvider.getInstance().register(this);

        utils = new Utils(this);
        api = new Api(this);

        progress = findViewById(R.id.progress);
        toolbar = findViewById(R.id.toolbar_search);

        // All search wiring depends on this toolbar; without it no query can be entered, and only
        // the fragment is set up.
        if (toolbar != null) {

            search = toolbar.findViewById(R.id.search);
            searchClear = toolbar.findViewById(R.id.search_clear);

            // clear inputfield when search XX is clicked
            searchClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search.setText("");
                }
            });

            search.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift when the first character is typed or the last one is removed.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Änderung des Textes
                    if (search.getText().toString().length() <= 0) {
                        searchClear.setVisibility(View.INVISIBLE);
                    } else {
                        searchClear.setVisibility(View.VISIBLE);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Enter gedrückt -> Suche starten. A hardware Enter calls this on key down and
                    // again on key up; only the key down counts.
                    if (search.getText().toString().length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        try {
                            api.searchForPreiswaechter(search.getText().toString());
                        } catch (Exception e) {
                            System.out.println("Fehler" + e.getMessage());
                        }
                        // The spinner stays visible until onPreiswaechterSearch hides it.
                        progress.setVisibility(View.VISIBLE);
                        Utils.hideKeyboard(ActivityPreiswaechterSearch.this, search);

                    }
                    // Returning true consumes every editor action, including those on empty input,
                    // so the keyboard's default action does not run.
                    return true;
                }
            });

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // replace swaps out any fragment already in the container, so a recreated activity still
        // shows a single list; commitAllowingStateLoss lets the commit go through even after the
        // state has been saved.
        fragmentPreiswaechter = FragmentPreiswaechter.newInstance(FragmentPreiswaechter.MODE_SEARCH);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentPreiswaechter).commitAllowingStateLoss();

    }

    @Subscribe
    public void onPreiswaechterSearch(final EventPreiswaechterSearch event) {
        // Posting to the UI thread lets the event come from any thread while the view is still
        // changed on the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling onPreiswaechterSearch on a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }
}
