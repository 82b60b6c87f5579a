/*
 * Holds a detail reply: an error code, a nullable error_message and a feed list that may be null.
 */
package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import com.google.gson.annotations.SerializedName

data class FeedDetailResponse (
    @SerializedName("error") val error: Int,
    @SerializedName("error_message") val errorMessage: String?,
    @SerializedName("feed") val feed: List<FeedDetail>?
)
