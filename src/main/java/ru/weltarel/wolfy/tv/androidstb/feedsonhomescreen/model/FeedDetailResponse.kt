package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import unnamed.JsonKey

/**
 * error_message and feed are nullable, so check both before reading them.
 */
data class FeedDetailResponse (
    @JsonKey("error") val error: Int,
    @JsonKey("error_message") val errorMessage: String?,
    @JsonKey("feed") val feed: List<FeedDetail>?
)
