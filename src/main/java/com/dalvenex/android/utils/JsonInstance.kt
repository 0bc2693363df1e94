package com.dalvenex.android.utils

import kotlinx.serialization.json.Json

/**
 * The app's one Json configuration, used for the block list in BlockedProfileHelper. Keys that a
 * newer or older version stored but BlockedUser lacks are skipped instead of failing the decode.
 */
val jsonInstance = Json { ignoreUnknownKeys = true }
