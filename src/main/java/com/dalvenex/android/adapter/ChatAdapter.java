/*
 * Shows chat messages with author, text, time and avatar. addMoreChat appends a batch on the UI
 * thread, skipping ids already present, and scrolls to the newest entry.
 * removeChatMessagesByBlockedUsers replaces the list with the one BlockedProfileHelper returns.
 * Tapping the avatar or name opens ActivityUser, and each bound row gets a report button that
 * hands its message to ReportUtils.
 */
package com.dalvenex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalvenex.android.ActivityUser;
import com.dalvenex.android.R;
import com.dalvenex.android.database.Chat;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.ReportUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	private ArrayList<Chat> chatList;

	public ChatAdapter(Context ctx) {
		this.ctx = ctx;
		this.chatList = new ArrayList<Chat>();
	}

    /**
     * Does nothing when the activity is null or finishing, or when the batch is null. For example,
     * with ids 1 and 2 shown and a batch of 2 and 3, only 3 is added, giving three rows and a
     * scroll to position 2.
     */
    public void addMoreChat(Activity activity, final List<Chat> chatList, final RecyclerView recyclerView) {
        if(activity != null && !activity.isFinishing() && chatList != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < chatList.size(); i++) {
                        // Each message is checked against the list as it grows, so an id repeated
                        // within one batch is also added only once.
                        if (!containsChat(chatList.get(i).getId())) {
                            ChatAdapter.this.chatList.add(chatList.get(i));
                        }
                    }
                    notifyDataSetChanged();
                    // The size check avoids scrolling to position -1 when the list is empty.
                    if(ChatAdapter.this.chatList.size() >= 1) recyclerView.smoothScrollToPosition(ChatAdapter.this.chatList.size()-1);
                }
            });
        }
    }

    public void removeChatMessagesByBlockedUsers(Activity activity, RecyclerView recyclerView) {
        // The field now points to whatever list the helper returns, and later additions go to that
        // list.
        chatList = BlockedProfileHelper.Companion.getInstance().filterChatMessages(chatList);
        notifyDataSetChanged();
        if(chatList.size() >= 1) recyclerView.smoothScrollToPosition(chatList.size()-1);
    }

	/**
	 * Linear scan comparing int ids, so adding a batch costs about batch size times list size
	 * comparisons.
	 */
	private Boolean containsChat(int id) {
		for(int i = 0; i < chatList.size(); i++) {
			if(chatList.get(i).getId() == id) return true;
		}
		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_chat, parent, false);
		return new ViewHolderReg(layout);
	}

	private class ViewHolderReg extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView authorName;
		public TextView date;
		public ImageView authorAvatar;
		public TextView text;
        public ImageView report;

		public ViewHolderReg(LinearLayout layout) {
			super(layout);
			authorName = (TextView) layout.findViewById(R.id.author);
			date = (TextView) layout.findViewById(R.id.date);
			authorAvatar = (ImageView) layout.findViewById(R.id.avatar);
			text = (TextView) layout.findViewById(R.id.text);
            report = (ImageView) layout.findViewById(R.id.btn_report);

			authorAvatar.setOnClickListener(this);
			authorName.setOnClickListener(this);
		}

		/**
		 * Messages without an author ignore the tap. The author id is compared case-insensitively
		 * with the signed-in user's id. A match sends the own-profile flag; otherwise the id, name
		 * and avatar are sent as extras.
		 */
		@Override
		public void onClick(View view) {
			Chat chat = chatList.get(getLayoutPosition());
			if(!chat.getHasAuthor()) return;
			Intent intent = new Intent(ctx, ActivityUser.class);
			if(chat.getAuthorId().equalsIgnoreCase(User.getUserId(ctx))) {
				intent.putExtra("IS_USER_PROFILE", true);
			} else {
				intent.putExtra("USER_ID", chat.getAuthorId());
				intent.putExtra("USER_NAME", chat.getAuthorName());
				intent.putExtra("USER_AVATAR", chat.getAuthorAvatar());
			}
			ctx.startActivity(intent);
		}

        /**
         * Called on every bind so the listener refers to the message now shown, since holders are
         * reused for other messages.
         */
        public void setReportOnClickListener(final Chat chat) {
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtils.INSTANCE.reportChatMessage(view.getContext(), chat);
                }
            });
        }

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Chat chat = chatList.get(position);
		final ViewHolderReg v = (ViewHolderReg) holder;
		v.authorName.setText(chat.getAuthorName());
		v.text.setText(chat.getMessage());
		v.date.setText(chat.getTime());
        v.setReportOnClickListener(chat);
		// A null avatar shows the fallback drawable.
		Glide.with(ctx).load(chat.getAuthorAvatar())
				.error(R.drawable.loading)
				.fallback(R.drawable.loading)
				.placeholder(R.drawable.loading)
				.transition(DrawableTransitionOptions.withCrossFade())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(v.authorAvatar);
	}

	@Override
	public int getItemCount() {
		return chatList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
