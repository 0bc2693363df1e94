/*
 * Backs a RecyclerView of price alerts in one of two modes fixed at construction. In list mode
 * each row shows its saved alert price, a tap opens the product URL, and a context menu offers
 * edit or delete; in search mode rows show an add button instead. All rows are Preiswaechter
 * objects in one list, and an entry with item_mode 1 is a dismissable intro row that
 * getItemViewType maps to its own layout. The dialogs in enterPrice and deletePreiswaechter pass
 * changes to Api, while addPreiswaechter, updatePreiswaechter and removePreiswaechter patch the
 * list by id and toggle the empty view passed to them.
 */
package com.dalvenex.android.adapter;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dalvenex.android.FragmentPreiswaechter;
import com.dalvenex.android.R;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.Preiswaechter;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import java.util.ArrayList;

public class PreiswaechterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for dialogs, toasts, Glide loads, ripple colours and the isFinishing checks before Api
     * calls.
     */
    private AppCompatActivity ctx;
    private ArrayList<Preiswaechter> preiswaechterList;
    private Utils utils;
    private Api api;
    private Settings settings;
    /**
     * Compared with FragmentPreiswaechter.MODE_LIST and MODE_SEARCH. It never changes, so holders
     * wired in their constructors stay correct when recycled.
     */
    private int mode;
    /**
     * Optional spinner shown once a delete is confirmed; when null, nothing is shown.
     */
    private ProgressBarCircularIndeterminate progress;

    public ProgressBarCircularIndeterminate getProgress() {
        return progress;
    }

    public void setProgress(ProgressBarCircularIndeterminate progress) {
        this.progress = progress;
    }

    public PreiswaechterAdapter(AppCompatActivity ctx, int mode) {

        this.ctx = ctx;
        this.mode = mode;

        this.api = new Api(ctx);
        this.utils = new Utils(ctx);
        this.settings = new Settings(ctx);

        preiswaechterList = new ArrayList<>();
    }

    /**
     * Replaces the whole contents. The intro is added before the entries so that it lands at index
     * 0. It is added only in list mode, with the intro setting on and a non-empty addList, so an
     * empty result shows the empty view and no intro row.
     */
    public void addPreiswaechterList(ArrayList<Preiswaechter> addList, View emptyview) {
        preiswaechterList.clear();

        if ((mode == FragmentPreiswaechter.MODE_LIST) && (settings.preiswaechterIntro()) && (addList.size() > 0))
            setIntro();

        preiswaechterList.addAll(addList);

        if (addList.size() > 0)
            emptyview.setVisibility(View.GONE);
        else
            emptyview.setVisibility(View.VISIBLE);

        notifyDataSetChanged();
    }

    /**
     * Works as an upsert by id: a known id only updates that entry's alert price. For a new entry
     * in list mode with the intro setting on and an empty list, the intro goes in first at 0.
     * Example: empty list, intro on: intro is inserted at 0, the entry is appended at 1, and both
     * inserts are notified.
     */
    public void addPreiswaechter(Preiswaechter preiswaechter, View emptyview) {

        if (positionofPreiswaechter(preiswaechter) >= 0)
            updatePreiswaechter(preiswaechter);
        else {
            if ((mode == FragmentPreiswaechter.MODE_LIST) && (settings.preiswaechterIntro()) && (preiswaechterList.size() == 0)) {
                setIntro();
                notifyItemInserted(0);
            }

            preiswaechterList.add(preiswaechter);

            // After the add the list holds at least one row, so the empty view is hidden.
            if (preiswaechterList.size() > 0)
                emptyview.setVisibility(View.GONE);
            else
                emptyview.setVisibility(View.VISIBLE);

            notifyItemInserted(preiswaechterList.size() - 1);
            Toast.makeText(ctx, "Preis Alarm erfolgreich erstellt.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the entry with the same id, if any. If the only row left is then the intro
     * (item_mode 1), it is dropped as well, so the empty view shows alone. Example: [intro, A]
     * minus A removes position 1, leaving size 1 with item_mode 1 at 0, which is also removed.
     */
    public void removePreiswaechter(Preiswaechter preiswaechter, View emptyview) {
        int pos = positionofPreiswaechter(preiswaechter);

        if (pos >= 0) {
            preiswaechterList.remove(pos);
            notifyItemRemoved(pos);
            Toast.makeText(ctx, "Preis Alarm erfolgreich entfernt.", Toast.LENGTH_SHORT).show();
        }

        // With exactly one regular row left, the empty view keeps whatever visibility it had.
        if (preiswaechterList.size() == 0)
            emptyview.setVisibility(View.VISIBLE);
        else if (preiswaechterList.size() == 1) {
            if (preiswaechterList.get(0).getItem_mode() == 1) {
                preiswaechterList.remove(0);
                notifyItemRemoved(0);
                emptyview.setVisibility(View.VISIBLE);
            }
        } else
            emptyview.setVisibility(View.GONE);
    }

    /**
     * Copies only the alert price into the stored entry with a matching id, leaving its other
     * fields as they were; an unknown id does nothing and shows no toast.
     */
    public void updatePreiswaechter(Preiswaechter preiswaechter) {
        int pos = positionofPreiswaechter(preiswaechter);
        if (pos >= 0) {
            preiswaechterList.get(pos).setAlertPrice(preiswaechter.getAlertPrice());
            notifyItemChanged(pos);
            Toast.makeText(ctx, "Preis Alarm erfolgreich bearbeitet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes position 0, where addPreiswaechterList and addPreiswaechter put the intro row.
     */
    public void removeIntro() {
        preiswaechterList.remove(0);
        notifyItemRemoved(0);
    }

    /**
     * Linear search by id using equals on the argument's id, so that id must be non-null; returns
     * the first match or -1.
     */
    private int positionofPreiswaechter(Preiswaechter preiswaechter) {
        for (int x = 0; x < preiswaechterList.size(); x = x + 1) {
            if (preiswaechter.getId().equals(preiswaechterList.get(x).getId()))
                return x;
        }
        return -1;
    }

    /**
     * Asks for a target price. The layout's text contains the token !!price!!, which is replaced
     * with the current formatted price. In list mode the field is prefilled with the existing
     * alert price, and exists=true tells Api that this is an edit rather than a new alert.
     */
    public void enterPrice(final Preiswaechter preiswaechter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(ctx);

        View view = inflater.inflate(R.layout.alert_preiswaechter, null);
        TextView title = (TextView) view.findViewById(R.id.alert_preiswaechter_title);
        TextView text = (TextView) view.findViewById(R.id.alert_preiswaechter_text);
        final EditText price = (EditText) view.findViewById(R.id.alert_preiswaechter_price);

        title.setText(preiswaechter.getTitle());
        String textstr = text.getText().toString();
        String textformated = textstr.replaceAll("!!price!!", preiswaechter.getPriceFormated());
        text.setText(textformated);

        if (mode == FragmentPreiswaechter.MODE_LIST)
            price.setText(preiswaechter.getAlertPrice());

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Empty input gets a hint toast and nothing is parsed.
                if (price.getText().toString().length() > 0) {

                    try {

                        Boolean exists = false;

                        if (mode == FragmentPreiswaechter.MODE_LIST)
                            exists = true;

                        // Spaces are stripped before parsing, e.g. "1 299.5" becomes 1299.5. The
                        // value is stored through Double.toString, so an input of 20 is saved as
                        // "20.0".
                        Double d = Double.parseDouble(price.getText().toString().replaceAll(" ", ""));
                        // The new price is set on the passed object even when the activity is
                        // finishing and the Api call below is skipped.
                        preiswaechter.setAlertPrice(d.toString());

                        if ((ctx != null) && (!ctx.isFinishing()))
                            api.addPriceToPreisweachter(preiswaechter, exists);

                        Utils.hideKeyboard(ctx, price);

                    } catch (Exception e) {
                        // Any exception from the try block, not only a parse error, ends up in
                        // this format message.
                        Toast.makeText(ctx, "Der Preis scheint in einem ung\u00fcltigen Format zu sein. Probiere es noch einmal.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Du musst einen Preis eingeben.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Utils.hideKeyboard(ctx, price);
            }
        });
        builder.setView(view);

        // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the dialog;
        // the window only exists after show(), hence the chained call.
        price.requestFocus();

        builder.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Only asks for confirmation and forwards the request to Api; the row itself leaves the list
     * via removePreiswaechter.
     */
    public void deletePreiswaechter(final Preiswaechter preiswaechter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.CustomDialog);

        builder.setTitle("Entfernen");
        builder.setMessage("Möchtest du den Preisalarm für " + preiswaechter.getTitle() + " entfernen?");

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if ((ctx != null) && (!ctx.isFinishing()))
                    api.removeFromPreiswaechter(preiswaechter);

                if (progress != null)
                    progress.setVisibility(View.VISIBLE);

            }
        });

        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * The intro marker is a blank Preiswaechter with item_mode 1. Because it is appended, callers
     * invoke this while the list is empty so that it sits at index 0.
     */
    private void setIntro() {
        Preiswaechter preiswaechter = new Preiswaechter();
        preiswaechter.setItem_mode(1);
        preiswaechterList.add(preiswaechter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the row's item_mode from getItemViewType: 1 inflates the intro layout, any
        // other value inflates the regular one.
        if (viewType == 1) {
            RelativeLayout v1 = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_preiswaechter_intro, parent, false);
            return new ViewHolderIntro(v1);

        } else {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_preiswaechter, parent, false);
            return new ViewHolderReg(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Preiswaechter preiswaechter = preiswaechterList.get(position);

        // The intro row needs no binding; its only control is wired in ViewHolderIntro.
        if (preiswaechter.getItem_mode() == 1) {
            // Intro View
        } else {
            // Regular Entry View
            ViewHolderReg viewHolder = (ViewHolderReg) holder;

            viewHolder.title.setText(preiswaechter.getTitle());
            viewHolder.company.setText(preiswaechter.getCompany());
            viewHolder.price.setText(preiswaechter.getPriceFormated());

            // The loading drawable serves as placeholder, error image and fallback for a null URL;
            // decoded and source data are both cached on disk.
            Glide.with(ctx)
                    .load(preiswaechter.getImage())
                    .error(R.drawable.loading)
                    .fallback(R.drawable.loading)
                    .placeholder(R.drawable.loading)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.image);

            // INVISIBLE rather than GONE keeps the layout space for the badge.
            if (preiswaechter.getPrime() == 0)
                viewHolder.prime.setVisibility(View.INVISIBLE);
            else
                viewHolder.prime.setVisibility(View.VISIBLE);

            // Both branches set both views, because recycled holders would otherwise keep the
            // previous row's state.
            if (mode == FragmentPreiswaechter.MODE_SEARCH) {
                viewHolder.add.setVisibility(View.VISIBLE);
                viewHolder.wishPrice.setVisibility(View.GONE);
            } else {
                viewHolder.add.setVisibility(View.GONE);
                viewHolder.wishPrice.setVisibility(View.VISIBLE);
                viewHolder.wishPrice.setText(preiswaechter.getAlertPriceFormated());
            }
        }
    }


    @Override
    public int getItemCount() {
        return preiswaechterList.size();
    }


    /**
     * The close button hides the intro for good through settings and removes the row at once.
     */
    private class ViewHolderIntro extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView close;

        public ViewHolderIntro(RelativeLayout v) {
            super(v);

            close = (ImageView) v.findViewById(R.id.entry_preiswaechter_intro_remove);

            MaterialRippleLayout.on(close)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .rippleColor(ctx.getResources().getColor(R.color.main_color))
                    .rippleAlpha(0.2f)
                    .rippleDuration(150)
                    .create();

            close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            settings.removePreiswaechterIntro();
            removeIntro();
        }
    }

    /**
     * The add button is always wired to enterPrice but is visible only in search mode. The content
     * click (open URL) and the long-press context menu are attached only in list mode.
     */
    private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public TextView title;
        public TextView company;
        public TextView price;
        public TextView add;
        public TextView wishPrice;
        public ImageView image;
        public ImageView prime;
        public RelativeLayout content;

        public ViewHolderReg(LinearLayout v) {
            super(v);

            title = (TextView) v.findViewById(R.id.entry_preiswaechter_title);
            company = (TextView) v.findViewById(R.id.entry_preiswaechter_company);
            image = (ImageView) v.findViewById(R.id.entry_preiswaechter_image);
            prime = (ImageView) v.findViewById(R.id.entry_preiswaechter_prime);
            price = (TextView) v.findViewById(R.id.entry_preiswaechter_price);
            add = (TextView) v.findViewById(R.id.entry_preiswaechter_add);
            wishPrice = (TextView) v.findViewById(R.id.entry_preiswaechter_wishprice);
            content = (RelativeLayout) v.findViewById(R.id.entry_preiswaechter_content);


            MaterialRippleLayout.on(add)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .rippleColor(ctx.getResources().getColor(R.color.main_color))
                    .rippleAlpha(0.2f)
                    .rippleDuration(150)
                    .create();

            add.setOnClickListener(this);

            if (mode == FragmentPreiswaechter.MODE_LIST) {

                MaterialRippleLayout.on(content)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .rippleColor(ctx.getResources().getColor(R.color.main_color))
                        .rippleAlpha(0.2f)
                        .rippleDuration(150)
                        .create();

                content.setOnClickListener(content_click);
                v.setOnCreateContextMenuListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so rows shifted by inserts or removals resolve
            // to the current entry.
            Preiswaechter preiswaechter = preiswaechterList.get(getLayoutPosition());
            enterPrice(preiswaechter);
        }

        public View.OnClickListener content_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openUrl(preiswaechterList.get(getLayoutPosition()).getUrl());
            }
        };


        /**
         * Item ids 0 and 1 match those added in onCreateContextMenu. Returning false leaves normal
         * menu handling to continue.
         */
        private MenuItem.OnMenuItemClickListener menuclick = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    enterPrice(preiswaechterList.get(getLayoutPosition()));
                }
                if (item.getItemId() == 1) {
                    deletePreiswaechter(preiswaechterList.get(getLayoutPosition()));
                }
                return false;
            }
        };

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(preiswaechterList.get(getLayoutPosition()).getTitle());

            menu.add(0, 0, 0, "Bearbeiten").setOnMenuItemClickListener(menuclick);
            menu.add(0, 1, 0, "Entfernen").setOnMenuItemClickListener(menuclick);
        }
    }

    /**
     * item_mode doubles as the view type, 1 for the intro and 0 for regular rows.
     */
    @Override
    public int getItemViewType(int position) {
        return preiswaechterList.get(position).getItem_mode();
    }
}
