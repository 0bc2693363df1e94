/*
 * Shows blocked users as rows with an avatar, a username and an unlock button. The adapter stores
 * one unlock callback and passes it to each ViewHolder when the row is bound. Tapping a row's
 * button runs that callback, then replaces the whole list with what BlockedProfileHelper returns.
 * From then on, the helper's list decides what is shown.
 */
package com.dalvenex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.imageview.ShapeableImageView
import com.dalvenex.android.R
import com.dalvenex.android.utils.BlockedProfileHelper
import com.dalvenex.android.utils.BlockedUser

class AdapterBlockedUser(private var items: List<BlockedUser>)
    : RecyclerView.Adapter<AdapterBlockedUser.ViewHolder>() {

    /**
     * Stays null until setUnLockOnClickListener runs. A row keeps the value it was given at bind
     * time, so set this before the list appears.
     */
    private var unLockOnClickListener: ((BlockedUser) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.entry_blocked_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.show(
            items[holder.adapterPosition],
            unLockOnClickListener
        )
    }

    override fun getItemCount(): Int = items.size

    /**
     * Swaps the list reference and redraws every row without diffing, so removing a single user
     * rebinds all visible holders.
     */
    fun update(updatedItems: List<BlockedUser>) {
        items = updatedItems
        notifyDataSetChanged()
    }

    fun setUnLockOnClickListener(unLockOnClickListener: (BlockedUser) -> Unit) {
        this.unLockOnClickListener = unLockOnClickListener
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val root: LinearLayout = view.findViewById(R.id.root)
        private val ivAvatar: ShapeableImageView = view.findViewById(R.id.ivUserImage)
        private val tvUsername: TextView = view.findViewById(R.id.tvUsername)
        private val btnUnlock: ImageView = view.findViewById(R.id.btnReleaseUser)
        private val context: Context = root.context

        fun show(data: BlockedUser, unLockOnClickListener: ((BlockedUser) -> Unit)?) {

            // The loading drawable shows while the image loads, on error, and when avatarUrl is
            // null.
            Glide.with(context)
                .load(data.avatarUrl)
                .error(R.drawable.loading)
                .fallback(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAvatar)

            tvUsername.text = data.username

            btnUnlock.setOnClickListener {
                unLockOnClickListener?.invoke(data)
                // Reloads from the helper after the callback has run. It calls the outer adapter's
                // update, which this inner class can reach.
                update(BlockedProfileHelper.getInstance().getBlockedUsers())
            }
        }
    }
}
