/*
 * Binds one inflated entry_chat view tree, giving direct fields for the author and date texts, the
 * shapeable avatar image, the report button, the message text and two relative layouts. inflate
 * creates the tree from R.layout.entry_chat and defers to bind. bind looks up all seven children
 * by id in declaration order and builds the binding only if every one is found; otherwise it
 * throws, naming the first id that failed.
 */
package com.dalvenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_chat.
 */
public final class EntryChatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView author;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final ImageView btnReport;

    @NonNull
    public final RelativeLayout commentTop;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView text;

    @NonNull
    public final RelativeLayout tmp;

    private EntryChatBinding(@NonNull final LinearLayout rootView, @NonNull final TextView author,
            @NonNull final ShapeableImageView avatar, @NonNull final ImageView btnReport,
            @NonNull final RelativeLayout commentTop, @NonNull final TextView date,
            @NonNull final TextView text, @NonNull final RelativeLayout tmp) {
        this.rootView = rootView;
        this.author = author;
        this.avatar = avatar;
        this.btnReport = btnReport;
        this.commentTop = commentTop;
        this.date = date;
        this.text = text;
        this.tmp = tmp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryChatBinding inflate(@NonNull final LayoutInflater inflater) {
        // The single-argument form passes no parent, so the root's own layout attributes have no
        // container to turn them into layout parameters, and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryChatBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.entry_chat, parent, false);
        // Attaching here rather than through the inflater keeps root pointing at the inflated
        // LinearLayout; the inflater would otherwise return the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryChatBinding bind(@NonNull final View rootView) {
        int id;
        // Each step stores the id before searching, so when a lookup returns null and breaks this
        // block, id identifies exactly the view that was missing.
        missingId: {
            id = R.id.author;
            // The search covers only the tree under rootView, so a view with this id elsewhere in
            // the window does not satisfy it.
            final TextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.avatar;
            final ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.btn_report;
            final ImageView btnReport = ViewBindings.findChildViewById(rootView, id);
            if (btnReport == null) {
                break missingId;
            }

            id = R.id.comment_top;
            final RelativeLayout commentTop = ViewBindings.findChildViewById(rootView, id);
            if (commentTop == null) {
                break missingId;
            }

            id = R.id.date;
            final TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.text;
            final TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.tmp;
            final RelativeLayout tmp = ViewBindings.findChildViewById(rootView, id);
            if (tmp == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast requires the layout's root
            // to be a LinearLayout.
            return new EntryChatBinding((LinearLayout) rootView, author, avatar, btnReport,
                    commentTop, date, text, tmp);
        }
        // For example, a layout lacking btn_report fails at the third step, and the message ends
        // with id/btn_report even if later views are also absent.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
