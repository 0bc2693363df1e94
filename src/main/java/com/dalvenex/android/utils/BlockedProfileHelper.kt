/*
 * Keeps a local block list of users as a JSON array in private SharedPreferences and drops content
 * written by those users. A single process-wide instance must be created with init before
 * getInstance is called, and a second init throws. Each block, unblock or filter call rereads and
 * decodes the whole stored list, so nothing is cached in memory between calls. Writes rebuild the
 * full list and commit it synchronously.
 */
package com.dalvenex.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.dalvenex.android.database.Article
import com.dalvenex.android.database.Chat
import com.dalvenex.android.database.Comment
import kotlinx.serialization.SerializationException

class BlockedProfileHelper private constructor(context: Context) {

    companion object {
        private var instance: BlockedProfileHelper? = null

        fun init(context: Context) {
            if (instance != null) {
                throw IllegalStateException("BlockedProfileHelper has already been initialized")
            }
            instance = BlockedProfileHelper(context)
        }

        fun getInstance(): BlockedProfileHelper {
            return instance ?: throw IllegalStateException("BlockedProfileHelper hasn't been initialized yet")
        }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("com.dalvenex.android.utils.BlockPreferences", Context.MODE_PRIVATE)

    /**
     * Logs each stored blocked user once, when the instance is created.
     */
    init {
        getBlockedUsers().forEach {
            Log.i("MeinDeal", it.toString())
        }
    }

    fun blockUser(id: String, username: String, avatarUrl: String) {
        val newUser = BlockedUser(id, username, avatarUrl)
        val currentBlockedUsers = getBlockedUsers()

        // Blocking an id that is already present leaves storage untouched, so the first username
        // and avatar stored for that id are kept.
        if (currentBlockedUsers.none { it.id == newUser.id }) {
            val updatedBlockedUsers = currentBlockedUsers.plus(newUser)
            val updatedBlockedUsersJson = jsonInstance.encodeToString(BlockedUser.listSerializer(), updatedBlockedUsers)

            sharedPreferences.edit().putString("com.dalvenex.android.utils.BlockPreferences.BlockedUsers", updatedBlockedUsersJson).commit()
        }
    }

    fun unblockUser(userId: String) {
        val currentBlockedUsers = getBlockedUsers()
        // An unknown id leaves the list unchanged, but it is still re-encoded and committed.
        val updatedBlockedUsers = currentBlockedUsers.filter { it.id != userId }
        val updatedBlockedUsersJson = jsonInstance.encodeToString(BlockedUser.listSerializer(), updatedBlockedUsers)

        sharedPreferences.edit().putString("com.dalvenex.android.utils.BlockPreferences.BlockedUsers", updatedBlockedUsersJson).commit()
    }

    fun filterArticles(raw: List<Article>) : ArrayList<Article> {
        // Ids are read once per call, and contains then scans that list for each article.
        val blockedUserIds = getBlockedUserIds()
        return ArrayList(raw.filter { !blockedUserIds.contains(it.authorID)})
    }


    fun filterChatMessages(raw: List<Chat>) : ArrayList<Chat> {
        val blockedUserIds = getBlockedUserIds()
        return ArrayList(raw.filter {
            !blockedUserIds.contains(it.authorId)
        })
    }

    fun filterComments(raw: List<Comment>) : ArrayList<Comment> {
        // Same rule as for articles, keyed on authorId instead of authorID.
        val blockedUserIds = getBlockedUserIds()
        return ArrayList(raw.filter {
            !blockedUserIds.contains(it.authorId)
        })
    }

    fun getBlockedUsers(): List<BlockedUser> {
        return try {
            // A missing key yields "[]", which decodes to an empty list.
            val blockedUsersJson = sharedPreferences.getString("com.dalvenex.android.utils.BlockPreferences.BlockedUsers", "[]") ?: "[]"
            jsonInstance.decodeFromString(BlockedUser.listSerializer(), blockedUsersJson)
        } catch (e: SerializationException) {
            // Malformed stored data falls back to an empty list
            emptyList()
        }
    }

    fun getBlockedUserIds() : List<String> {
        return getBlockedUsers().map { it.id }
    }
}
