/*
 * Binds an inflated entry_tag tree: a RelativeLayout root whose only required child is the
 * tag_name text. inflate creates the tree, and bind finds that text by id, returning the binding
 * or throwing with its resource name when absent.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_tag.
 */
public final class EntryTagBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tagName;

    private EntryTagBinding(@NonNull final RelativeLayout rootView,
            @NonNull final TextView tagName) {
        this.rootView = rootView;
        this.tagName = tagName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryTagBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryTagBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching afterwards keeps the returned
        // view the RelativeLayout root.
        final View root = inflater.inflate(R.layout.entry_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryTagBinding bind(@NonNull final View rootView) {
        int id;
        // A null result breaks out of this block to the throw, with id still set to tag_name.
        missingId: {
            id = R.id.tag_name;
            final TextView tagName = ViewBindings.findChildViewById(rootView, id);
            if (tagName == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout, the type getRoot
            // returns.
            return new EntryTagBinding((RelativeLayout) rootView, tagName);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
