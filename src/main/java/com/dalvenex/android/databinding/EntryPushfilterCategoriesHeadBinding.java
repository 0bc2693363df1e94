/*
 * Wraps the entry_pushfilter_categories_head layout, which binds no child views, so the binding
 * holds only its LinearLayout root. inflate builds the tree, and bind just checks the root for
 * null and casts it.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_pushfilter_categories_head.
 */
public final class EntryPushfilterCategoriesHeadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private EntryPushfilterCategoriesHeadBinding(@NonNull final LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryPushfilterCategoriesHeadBinding inflate(
            @NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryPushfilterCategoriesHeadBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not the parent, is what bind receives.
        final View root = inflater.inflate(R.layout.entry_pushfilter_categories_head, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryPushfilterCategoriesHeadBinding bind(@NonNull final View rootView) {
        // With no children to look up, the only check is on the root itself; a null root throws
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout fails this cast with ClassCastException.
        return new EntryPushfilterCategoriesHeadBinding((LinearLayout) rootView);
    }
}
