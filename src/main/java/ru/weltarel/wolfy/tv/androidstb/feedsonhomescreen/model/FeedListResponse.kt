/*
 * Holds a list reply shaped like the detail one: an error code, a nullable error_message and a
 * nullable feeds list of Feed.
 */
package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import com.google.gson.annotations.SerializedName

data class FeedListResponse (
    @SerializedName("error") val error: Int,
    @SerializedName("error_message") val errorMessage: String?,
    @SerializedName("feeds") val feeds: List<Feed>?
)
