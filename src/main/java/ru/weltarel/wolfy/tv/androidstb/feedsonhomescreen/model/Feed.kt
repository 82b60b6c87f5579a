package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

import com.google.gson.annotations.SerializedName

/**
 * Fields are bound to JSON keys by SerializedName; auth_required comes as an Int, not a Boolean.
 */
data class Feed (
    @SerializedName("name") val name: String,
    @SerializedName("id") var id: Int,
    @SerializedName("auth_required") val authRequired: Int
)
