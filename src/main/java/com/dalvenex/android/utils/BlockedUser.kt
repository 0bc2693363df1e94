/*
 * Serializable record of a blocked user; the avatar is stored under avatar_url, and listSerializer
 * encodes and decodes the JSON array of these records.
 */
package com.dalvenex.android.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class BlockedUser(
    val id: String,
    val username: String,

    @SerialName("avatar_url")
    val avatarUrl: String
) {
    companion object {
        fun listSerializer(): KSerializer<List<BlockedUser>> = ListSerializer(serializer())
    }
}
