package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import unnamed.JsonKey

/**
 * One item in a feed. Every field is declared non-null, and the JSON key "poster" maps to
 * posterUrl.
 */
data class FeedDetail (
    @JsonKey("feed_id") val feedId: Int,
    @JsonKey("type") val type: String,
    @JsonKey("content_name") val contentName: String,
    @JsonKey("genres") val genres: String,
    @JsonKey("content_id") val contentId: Int,
    @JsonKey("rating") val rating: String,
    @JsonKey("duration") val duration: Int,
    @JsonKey("deeplink") val deeplink: String,
    @JsonKey("poster_aspect_ratio") val posterAspectRatio: String,
    @JsonKey("poster") val posterUrl: String,
    @JsonKey("description") val description: String
)
