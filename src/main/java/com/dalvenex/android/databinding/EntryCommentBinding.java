/*
 * Binds one inflated entry_comment view tree and exposes its eight child views as public final
 * fields. These are the author, date, answer and comment texts, the shapeable avatar, the reply
 * and report images, and the top relative layout. The inflate overloads produce the tree from
 * R.layout.entry_comment and hand it to bind. bind resolves the children one after another and
 * calls the private constructor only once all of them exist, so a binding is not built with a null
 * child field.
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
 * A view binding class for the layout file R.layout.entry_comment.
 */
public final class EntryCommentBinding implements ViewBinding {
    /**
     * Reachable only through getRoot, which returns it as a LinearLayout, the type bind casts the
     * root to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView commentAnswer;

    @NonNull
    public final TextView commentAuthor;

    @NonNull
    public final ShapeableImageView commentAvatar;

    @NonNull
    public final TextView commentComment;

    @NonNull
    public final TextView commentDate;

    @NonNull
    public final ImageView commentReply;

    @NonNull
    public final ImageView commentReport;

    @NonNull
    public final RelativeLayout commentTop;

    /**
     * Private, so instances come only from bind, after every child view has been checked for null.
     */
    private EntryCommentBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView commentAnswer, @NonNull final TextView commentAuthor,
            @NonNull final ShapeableImageView commentAvatar,
            @NonNull final TextView commentComment, @NonNull final TextView commentDate,
            @NonNull final ImageView commentReply, @NonNull final ImageView commentReport,
            @NonNull final RelativeLayout commentTop) {
        this.rootView = rootView;
        this.commentAnswer = commentAnswer;
        this.commentAuthor = commentAuthor;
        this.commentAvatar = commentAvatar;
        this.commentComment = commentComment;
        this.commentDate = commentDate;
        this.commentReply = commentReply;
        this.commentReport = commentReport;
        this.commentTop = commentTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryCommentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryCommentBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Here the parent, when given, is used only to compute layout parameters. Attachment
        // happens in the next step, so root is the inflated view and not the parent.
        final View root = inflater.inflate(R.layout.entry_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryCommentBinding bind(@NonNull final View rootView) {
        int id;
        // Lookups run in the order the fields are declared and stop at the first null. With
        // comment_reply missing, for instance, comment_report and comment_top are never searched.
        missingId: {
            id = R.id.comment_answer;
            final TextView commentAnswer = ViewBindings.findChildViewById(rootView, id);
            if (commentAnswer == null) {
                break missingId;
            }

            id = R.id.comment_author;
            final TextView commentAuthor = ViewBindings.findChildViewById(rootView, id);
            if (commentAuthor == null) {
                break missingId;
            }

            id = R.id.comment_avatar;
            final ShapeableImageView commentAvatar = ViewBindings.findChildViewById(rootView, id);
            if (commentAvatar == null) {
                break missingId;
            }

            id = R.id.comment_comment;
            final TextView commentComment = ViewBindings.findChildViewById(rootView, id);
            if (commentComment == null) {
                break missingId;
            }

            id = R.id.comment_date;
            final TextView commentDate = ViewBindings.findChildViewById(rootView, id);
            if (commentDate == null) {
                break missingId;
            }

            id = R.id.comment_reply;
            final ImageView commentReply = ViewBindings.findChildViewById(rootView, id);
            if (commentReply == null) {
                break missingId;
            }

            id = R.id.comment_report;
            final ImageView commentReport = ViewBindings.findChildViewById(rootView, id);
            if (commentReport == null) {
                break missingId;
            }

            id = R.id.comment_top;
            final RelativeLayout commentTop = ViewBindings.findChildViewById(rootView, id);
            if (commentTop == null) {
                break missingId;
            }

            // All eight views were found. The root is cast to LinearLayout, and the cast would
            // throw ClassCastException were it another type.
            return new EntryCommentBinding((LinearLayout) rootView, commentAnswer, commentAuthor,
                    commentAvatar, commentComment, commentDate, commentReply, commentReport,
                    commentTop);
        }
        // Turns the int held in id into its resource name in package:type/name form, for example
        // one ending in id/comment_reply, for the NullPointerException message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
