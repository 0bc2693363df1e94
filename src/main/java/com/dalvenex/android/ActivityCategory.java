package com.dalvenex.android;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalvenex.android.databinding.ActivityCategoryBinding;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * The deals of one category (extras CAT_NAME and CAT_ID), with the search view its fragment uses.
 */
public class ActivityCategory extends AppCompatActivity {

    public MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCategoryBinding binding = ActivityCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        searchView = binding.searchView;

        Toolbar toolbar = findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) toolbar.findViewById(R.id.toolbar_back_title)).setText(getIntent().getStringExtra("CAT_NAME"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FragmentArticlesForCategory.newInstance(getIntent().getStringExtra("CAT_ID")))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.action_all_read).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
