/*
 * Lists categories, each with a name, an image and a switch for its active flag. addCategories
 * replaces both the list and the image map, which is keyed by category name. Flipping a switch
 * writes the flag through the category DAO and posts EventCategoryChange. Tapping the row opens
 * ActivityCategory with the name and the id as text.
 */
package com.dalvenex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalvenex.android.ActivityCategory;
import com.dalvenex.android.R;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventCategoryChange;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.style.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private Style style;

	private ArrayList<Category> catList;
	/**
	 * Maps a category name to the image location given to Glide. A name missing from the map
	 * yields null, so Glide shows the fallback drawable.
	 */
	private HashMap<String, String> catImages;

	public CategoryAdapter(Context ctx) {
		this.ctx = ctx;
		this.style = new Style(ctx);
		this.catList = new ArrayList<Category>();
		this.catImages = new HashMap<String, String>();
	}

	public void addCategories(List<Category> categorieList, HashMap<String, String> catImages) {
		this.catList.clear();
		this.catList.addAll(categorieList);
		// Stores the caller's map itself rather than a copy, so later changes to that map show on
		// the next bind.
		this.catImages = catImages;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_category, parent, false);
		return new ViewHolderReg(layout);
	}

	private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView name;
		public Switch switchBtton;
		public ImageView image;
		public RelativeLayout content;

		public ViewHolderReg(LinearLayout layout) {
			super(layout);
			name = (TextView) layout.findViewById(R.id.entry_pushfilter_name);
			switchBtton = (Switch) layout.findViewById(R.id.entry_pushfilter_switch);
			image = (ImageView) layout.findViewById(R.id.entry_pushfilter_image);
			content = (RelativeLayout) layout.findViewById(R.id.entry_pushfilter_content);

			MaterialRippleLayout.on(content)
					.rippleOverlay(true)
					.rippleHover(true)
					.rippleColor(ctx.getResources().getColor(R.color.main_color))
					.rippleAlpha(0.2f)
					.rippleDuration(150)
					.create();

			content.setOnClickListener(contentClick);
			switchBtton.setOnClickListener(this);
		}

		/**
		 * The id is sent as a String under CAT_ID, so 7 becomes "7".
		 */
		private View.OnClickListener contentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Category cat = catList.get(getLayoutPosition());

				Intent intent = new Intent(ctx, ActivityCategory.class);
				intent.putExtra("CAT_NAME", cat.getName());
				intent.putExtra("CAT_ID", cat.getId()+"");
				ctx.startActivity(intent);
			}
		};

		/**
		 * isChecked already reflects the click, so the flag stored is the switch's new state.
		 */
		@Override
		public void onClick(View view) {
			Category cat = catList.get(getLayoutPosition());
			if(((Switch) view).isChecked()) {
				cat.setActive(true);
			} else {
				cat.setActive(false);
			}
			Database.getCategoryDao().update(cat);
			BusProvider.getInstance().post(new EventCategoryChange());
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Category cat = catList.get(position);
		final ViewHolderReg v = (ViewHolderReg) holder;
		v.name.setText(cat.getName());
		// The switch has a click listener, not a checked-change listener, so setting its state
		// here while binding does not write to the database.
		if(cat.getActive()) {
			v.switchBtton.setChecked(true);
		} else {
			v.switchBtton.setChecked(false);
		}
		Log.d("DBG", "Loading image: " + catImages.get(cat.getName()));
		Glide.with(ctx).load(catImages.get(cat.getName()))
				.error(R.drawable.loading_grey)
				.fallback(R.drawable.loading_grey)
				.placeholder(R.drawable.loading_grey)
				.transition(DrawableTransitionOptions.withCrossFade())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(v.image);
	}

	@Override
	public int getItemCount() {
		return catList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
