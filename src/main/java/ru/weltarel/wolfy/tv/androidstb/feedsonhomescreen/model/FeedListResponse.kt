package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import unnamed.JsonKey

/**
 * Same shape as FeedDetailResponse, with a feeds list that may also be null.
 */
data class FeedListResponse (
    @JsonKey("error") val error: Int,
    @JsonKey("error_message") val errorMessage: String?,
    @JsonKey("feeds") val feeds: List<Feed>?
)
