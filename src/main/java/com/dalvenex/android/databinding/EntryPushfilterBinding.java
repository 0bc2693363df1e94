/*
 * Binds one inflated entry_pushfilter tree, a LinearLayout root holding a name text and a switch,
 * both exposed as public final fields. inflate builds it from R.layout.entry_pushfilter and calls
 * bind. bind finds the name and then the switch by id, returning the binding or throwing for the
 * first one missing.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_pushfilter.
 */
public final class EntryPushfilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView entryPushfilterName;

    @NonNull
    public final Switch entryPushfilterSwitch;

    private EntryPushfilterBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView entryPushfilterName,
            @NonNull final Switch entryPushfilterSwitch) {
        this.rootView = rootView;
        this.entryPushfilterName = entryPushfilterName;
        this.entryPushfilterSwitch = entryPushfilterSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryPushfilterBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryPushfilterBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.entry_pushfilter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryPushfilterBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            // EntryCategoryBinding looks up these same ids. Each lookup searches only under the
            // given root, so each binding finds the views of its own tree.
            id = R.id.entry_pushfilter_name;
            final TextView entryPushfilterName = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterName == null) {
                break missingId;
            }

            id = R.id.entry_pushfilter_switch;
            // Typed as android.widget.Switch; a view of another class under this id causes a
            // ClassCastException rather than the missing-view error.
            final Switch entryPushfilterSwitch = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterSwitch == null) {
                break missingId;
            }

            return new EntryPushfilterBinding((LinearLayout) rootView, entryPushfilterName,
                    entryPushfilterSwitch);
        }
        // Reached only through a break, with id naming entry_pushfilter_name or
        // entry_pushfilter_switch.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
