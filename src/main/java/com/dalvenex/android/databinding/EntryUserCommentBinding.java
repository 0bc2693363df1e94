/*
 * Binds one inflated entry_user_comment view tree and gives direct fields for its content layout,
 * its image, and its date, text and title texts. inflate builds the tree from
 * R.layout.entry_user_comment and passes it to bind, which resolves the five children in
 * declaration order. The binding is created only when all are present; otherwise the first missing
 * id is reported in a NullPointerException.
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

import com.dalvenex.android.R;

/**
 * A view binding class for the layout file R.layout.entry_user_comment.
 */
public final class EntryUserCommentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout entryCommentContent;

    @NonNull
    public final TextView entryCommentDate;

    @NonNull
    public final ImageView entryCommentImage;

    @NonNull
    public final TextView entryCommentText;

    @NonNull
    public final TextView entryCommentTitle;

    /**
     * Called only from bind, after each of the five views has been found non-null.
     */
    private EntryUserCommentBinding(@NonNull final LinearLayout rootView,
            @NonNull final RelativeLayout entryCommentContent,
            @NonNull final TextView entryCommentDate,
            @NonNull final ImageView entryCommentImage, @NonNull final TextView entryCommentText,
            @NonNull final TextView entryCommentTitle) {
        this.rootView = rootView;
        this.entryCommentContent = entryCommentContent;
        this.entryCommentDate = entryCommentDate;
        this.entryCommentImage = entryCommentImage;
        this.entryCommentText = entryCommentText;
        this.entryCommentTitle = entryCommentTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryUserCommentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryUserCommentBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot stays false so the call returns the inflated LinearLayout. With a parent
        // given, its layout parameters still apply, and attachment follows below.
        final View root = inflater.inflate(R.layout.entry_user_comment, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, since it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryUserCommentBinding bind(@NonNull final View rootView) {
        int id;
        // id is overwritten before every lookup, so after a break it holds the one that returned
        // null. For example, a missing entry_comment_image stops at the third step, and
        // entry_comment_text and entry_comment_title are not searched.
        missingId: {
            id = R.id.entry_comment_content;
            final RelativeLayout entryCommentContent = ViewBindings.findChildViewById(rootView, id);
            if (entryCommentContent == null) {
                break missingId;
            }

            id = R.id.entry_comment_date;
            final TextView entryCommentDate = ViewBindings.findChildViewById(rootView, id);
            if (entryCommentDate == null) {
                break missingId;
            }

            id = R.id.entry_comment_image;
            final ImageView entryCommentImage = ViewBindings.findChildViewById(rootView, id);
            if (entryCommentImage == null) {
                break missingId;
            }

            id = R.id.entry_comment_text;
            final TextView entryCommentText = ViewBindings.findChildViewById(rootView, id);
            if (entryCommentText == null) {
                break missingId;
            }

            id = R.id.entry_comment_title;
            final TextView entryCommentTitle = ViewBindings.findChildViewById(rootView, id);
            if (entryCommentTitle == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's top
            // element has another type.
            return new EntryUserCommentBinding((LinearLayout) rootView, entryCommentContent,
                    entryCommentDate, entryCommentImage, entryCommentText, entryCommentTitle);
        }
        // The int id becomes a package:type/name string, so the message ends with id/ and the
        // missing view's name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
