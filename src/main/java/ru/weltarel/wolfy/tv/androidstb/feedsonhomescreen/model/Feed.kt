package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import unnamed.JsonKey

/**
 * Fields are bound to JSON keys by JsonKey; auth_required comes as an Int, not a Boolean.
 */
data class Feed (
    @JsonKey("name") val name: String,
    @JsonKey("id") var id: Int,
    @JsonKey("auth_required") val authRequired: Int
)
