/*
 * Binds an inflated entry_preiswaechter_intro tree whose root is a RelativeLayout and whose one
 * required child is the remove image. inflate builds the tree and bind checks for that image,
 * returning the binding or throwing with the image's resource name.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_preiswaechter_intro.
 */
public final class EntryPreiswaechterIntroBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView entryPreiswaechterIntroRemove;

    private EntryPreiswaechterIntroBinding(@NonNull final RelativeLayout rootView,
            @NonNull final ImageView entryPreiswaechterIntroRemove) {
        this.rootView = rootView;
        this.entryPreiswaechterIntroRemove = entryPreiswaechterIntroRemove;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryPreiswaechterIntroBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryPreiswaechterIntroBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated unattached so the call returns the RelativeLayout itself; when requested, it is
        // added to parent next.
        final View root = inflater.inflate(R.layout.entry_preiswaechter_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryPreiswaechterIntroBinding bind(@NonNull final View rootView) {
        int id;
        // With a single lookup, the only way to reach the exception is a missing
        // entry_preiswaechter_intro_remove, which the message then names.
        missingId: {
            id = R.id.entry_preiswaechter_intro_remove;
            final ImageView entryPreiswaechterIntroRemove = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterIntroRemove == null) {
                break missingId;
            }

            // The cast needs the layout's top element to be a RelativeLayout, matching the type
            // getRoot declares.
            return new EntryPreiswaechterIntroBinding((RelativeLayout) rootView,
                    entryPreiswaechterIntroRemove);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
