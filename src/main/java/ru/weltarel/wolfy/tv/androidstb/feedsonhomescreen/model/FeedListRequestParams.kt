/*
 * Holds the inputs for listing feeds: clientId and apiKey are required, and the other four default
 * to null.
 */
package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

data class FeedListRequestParams(
    val clientId: Int,
    val apiKey: String,
    val device: String? = null,
    val authKey: String? = null,
    val deviceUid: String? = null,
    val lang: String? = null
)
