/*
 * Binds one inflated entry_preiswaechter view tree, exposing nine child views as public final
 * fields: the add, company, price, title and wishprice texts, two images, a content relative
 * layout and a nested linear layout. Callers either use inflate, which builds the tree from
 * R.layout.entry_preiswaechter, or call bind on a tree that already exists. Either way, bind
 * performs nine id lookups in a fixed order and returns a binding only when every view is present.
 * Any absence ends in a NullPointerException naming the missing id rather than in a partly filled
 * binding.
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
 * A view binding class for the layout file R.layout.entry_preiswaechter.
 */
public final class EntryPreiswaechterBinding implements ViewBinding {
    /**
     * The top element of the layout; bind casts it to LinearLayout, so the layout's root must be
     * one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView entryPreiswaechterAdd;

    @NonNull
    public final TextView entryPreiswaechterCompany;

    @NonNull
    public final RelativeLayout entryPreiswaechterContent;

    @NonNull
    public final ImageView entryPreiswaechterImage;

    @NonNull
    public final TextView entryPreiswaechterPrice;

    @NonNull
    public final ImageView entryPreiswaechterPrime;

    /**
     * A LinearLayout found beneath the root and distinct from rootView. Both have the same type
     * but are obtained separately.
     */
    @NonNull
    public final LinearLayout entryPreiswaechterRight;

    @NonNull
    public final TextView entryPreiswaechterTitle;

    @NonNull
    public final TextView entryPreiswaechterWishprice;

    /**
     * Receives views already checked by bind, in the same order as the field declarations.
     */
    private EntryPreiswaechterBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView entryPreiswaechterAdd,
            @NonNull final TextView entryPreiswaechterCompany,
            @NonNull final RelativeLayout entryPreiswaechterContent,
            @NonNull final ImageView entryPreiswaechterImage,
            @NonNull final TextView entryPreiswaechterPrice,
            @NonNull final ImageView entryPreiswaechterPrime,
            @NonNull final LinearLayout entryPreiswaechterRight,
            @NonNull final TextView entryPreiswaechterTitle,
            @NonNull final TextView entryPreiswaechterWishprice) {
        this.rootView = rootView;
        this.entryPreiswaechterAdd = entryPreiswaechterAdd;
        this.entryPreiswaechterCompany = entryPreiswaechterCompany;
        this.entryPreiswaechterContent = entryPreiswaechterContent;
        this.entryPreiswaechterImage = entryPreiswaechterImage;
        this.entryPreiswaechterPrice = entryPreiswaechterPrice;
        this.entryPreiswaechterPrime = entryPreiswaechterPrime;
        this.entryPreiswaechterRight = entryPreiswaechterRight;
        this.entryPreiswaechterTitle = entryPreiswaechterTitle;
        this.entryPreiswaechterWishprice = entryPreiswaechterWishprice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntryPreiswaechterBinding inflate(@NonNull final LayoutInflater inflater) {
        // Delegates with no parent and attachToParent false, so the result is detached and its
        // root carries no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntryPreiswaechterBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // false is passed even when attaching, because the inflater would otherwise return the
        // parent, and bind would then search and cast the wrong view.
        final View root = inflater.inflate(R.layout.entry_preiswaechter, parent, false);
        if (attachToParent) {
            // With attachToParent true, the parent is dereferenced here, so it must then be
            // non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntryPreiswaechterBinding bind(@NonNull final View rootView) {
        int id;
        // Every lookup below first records its id and breaks out on null, so control reaches the
        // return only after all nine views are found.
        missingId: {
            id = R.id.entry_preiswaechter_add;
            final TextView entryPreiswaechterAdd = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterAdd == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_company;
            final TextView entryPreiswaechterCompany = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterCompany == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_content;
            final RelativeLayout entryPreiswaechterContent = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterContent == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_image;
            final ImageView entryPreiswaechterImage = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterImage == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_price;
            final TextView entryPreiswaechterPrice = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterPrice == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_prime;
            final ImageView entryPreiswaechterPrime = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterPrime == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_right;
            // The result is typed as LinearLayout, the same class as the root. A view of another
            // class under this id fails the assignment with ClassCastException.
            final LinearLayout entryPreiswaechterRight = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterRight == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_title;
            final TextView entryPreiswaechterTitle = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterTitle == null) {
                break missingId;
            }

            id = R.id.entry_preiswaechter_wishprice;
            final TextView entryPreiswaechterWishprice = ViewBindings.findChildViewById(rootView, id);
            if (entryPreiswaechterWishprice == null) {
                break missingId;
            }

            return new EntryPreiswaechterBinding((LinearLayout) rootView, entryPreiswaechterAdd,
                    entryPreiswaechterCompany, entryPreiswaechterContent, entryPreiswaechterImage,
                    entryPreiswaechterPrice, entryPreiswaechterPrime, entryPreiswaechterRight,
                    entryPreiswaechterTitle, entryPreiswaechterWishprice);
        }
        // Example: a layout whose price view is absent passes the first four lookups, breaks at
        // the fifth, and reports id/entry_preiswaechter_price.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
