/*
 * Holds one feed item read from JSON, each property bound to its key by SerializedName.
 */
package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import com.google.gson.annotations.SerializedName

/**
 * feed_id, content_id and duration are Int, rating and genres arrive as String, and the poster key
 * fills posterUrl.
 */
data class FeedDetail (
    @SerializedName("feed_id") val feedId: Int,
    @SerializedName("type") val type: String,
    @SerializedName("content_name") val contentName: String,
    @SerializedName("genres") val genres: String,
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("rating") val rating: String,
    @SerializedName("duration") val duration: Int,
    @SerializedName("deeplink") val deeplink: String,
    @SerializedName("poster_aspect_ratio") val posterAspectRatio: String,
    @SerializedName("poster") val posterUrl: String,
    @SerializedName("description") val description: String
)
