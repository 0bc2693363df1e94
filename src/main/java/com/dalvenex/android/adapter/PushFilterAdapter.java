/*
 * Lists notification categories as switches under a single header row and tracks which ones are
 * active. addPushFilters resets both lists and puts a synthetic TYPE_HEAD Category at position 0,
 * and getItemViewType returns each Category's type so the header gets its own layout. Flipping a
 * switch adds or removes that category in the active list and posts EventUpdatePushfilter on the
 * bus; getActiveList returns that live list itself.
 */
package com.dalvenex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenex.android.R;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUpdatePushfilter;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.style.Style;

import java.util.ArrayList;
import java.util.List;

public class PushFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as Category types and as view types; categories passed in need type
     * TYPE_NORMAL (0) to be bound as switch rows.
     */
    public static int TYPE_HEAD = 1;
    public static int TYPE_NORMAL = 0;

    private Context ctx;
    private ArrayList<Category> pushFilterList;
    private ArrayList<Category> pushFilterListActive;
    private Style style;

    public PushFilterAdapter (Context ctx) {

        this.ctx = ctx;

        style = new Style(ctx);

        pushFilterList = new ArrayList<>();
        pushFilterListActive = new ArrayList<>();
    }

    /**
     * Example: three categories give four rows, with the header at 0 and the categories at 1 to 3.
     */
    public void addPushFilters (List<Category> categories, ArrayList<Category> activeCategories){

        pushFilterList.clear();
        pushFilterListActive.clear();

        Category head = new Category();
        head.setType(TYPE_HEAD);

        pushFilterList.add(head);
        pushFilterList.addAll(categories);
        pushFilterListActive.addAll(activeCategories);

        notifyDataSetChanged();
    }

    public ArrayList<Category> getActiveList () {
        return pushFilterListActive;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEAD) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_pushfilter_categories_head, parent, false);
            return new ViewHolderText(v);

        } else {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_pushfilter, parent, false);
            return new ViewHolderReg(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Category category = pushFilterList.get(position);

        // Only normal rows are bound, since the header layout is static. getType() must be
        // non-null here. The switch state comes from contains, which relies on Category.equals
        // matching the active objects against the list entries.
        if (category.getType().intValue() == TYPE_NORMAL) {
            ViewHolderReg viewHolder = (ViewHolderReg) holder;

            viewHolder.name.setText(category.getName());

            if (pushFilterListActive.contains(category))
                viewHolder.switchBtton.setChecked(true);
            else
                viewHolder.switchBtton.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return pushFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return pushFilterList.get(position).getType();
    }

    private class ViewHolderText extends RecyclerView.ViewHolder {

        public ViewHolderText(LinearLayout v) {
            super(v);
        }
    }

    private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public Switch switchBtton;

        public ViewHolderReg(LinearLayout v) {
            super(v);

            name = (TextView) v.findViewById(R.id.entry_pushfilter_name);

            switchBtton = (Switch) v.findViewById(R.id.entry_pushfilter_switch);
            switchBtton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener is attached to the switch itself, so v is the switch, and isChecked
            // already holds the state after the toggle. Adding does not check for an existing
            // copy.
            Switch s = (Switch) v;

            if (s.isChecked())
                pushFilterListActive.add(pushFilterList.get(getLayoutPosition()));
            else
                pushFilterListActive.remove(pushFilterList.get(getLayoutPosition()));

            BusProvider.getInstance().post(new EventUpdatePushfilter());
        }
    }
}
