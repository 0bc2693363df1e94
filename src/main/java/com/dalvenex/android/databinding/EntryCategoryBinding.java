/*
 * Wraps one inflated entry_category view tree in an object whose public final fields hold its
 * content container, image, name text and switch, so callers reach those views without further
 * lookups. Both inflate methods build the tree from R.layout.entry_category and pass it to bind.
 * bind resolves each child by id in a fixed order and either returns the binding or throws when
 * one is absent.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_category.
 */
public final class EntryCategoryBinding implements ViewBinding {
    /**
     * The top element of the layout, kept private and exposed only through getRoot. bind casts it
     * to LinearLayout, so the layout's root must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout entryPushfilterContent;

    @NonNull
    public final ImageView entryPushfilterImage;

    @NonNull
    public final TextView entryPushfilterName;

    @NonNull
    public final Switch entryPushfilterSwitch;

    private EntryCategoryBinding(@NonNull final LinearLayout rootView,
            @NonNull final RelativeLayout entryPushfilterContent,
            @NonNull final ImageView entryPushfilterImage,
            @NonNull final TextView entryPushfilterName,
            @NonNull final Switch entryPushfilterSwitch) {
        this.rootView = rootView;
        this.entryPushfilterContent = entryPushfilterContent;
        this.entryPushfilterImage = entryPushfilterImage;
        this.entryPushfilterName = entryPushfilterName;
        this.entryPushfilterSwitch = entryPushfilterSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryCategoryBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryCategoryBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is passed as false even when a parent is given. The parent still supplies
        // layout parameters, and the inflater then returns the new root rather than the parent,
        // which is what bind must receive.
        final View root = inflater.inflate(R.layout.entry_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryCategoryBinding bind(@NonNull final View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block past the return, with id still holding
        // the view that was not found, so the exception below names the first missing one.
        missingId: {
            id = R.id.entry_pushfilter_content;
            final RelativeLayout entryPushfilterContent = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterContent == null) {
                break missingId;
            }

            id = R.id.entry_pushfilter_image;
            final ImageView entryPushfilterImage = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterImage == null) {
                break missingId;
            }

            id = R.id.entry_pushfilter_name;
            final TextView entryPushfilterName = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterName == null) {
                break missingId;
            }

            id = R.id.entry_pushfilter_switch;
            final Switch entryPushfilterSwitch = ViewBindings.findChildViewById(rootView, id);
            if (entryPushfilterSwitch == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's top
            // element is of another type.
            return new EntryCategoryBinding((LinearLayout) rootView, entryPushfilterContent,
                    entryPushfilterImage, entryPushfilterName, entryPushfilterSwitch);
        }
        // getResourceName gives the id's full package:type/name form, so a missing switch produces
        // a message ending in id/entry_pushfilter_switch.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
