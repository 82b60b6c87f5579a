/*
 * Holds the inputs for one feed's detail request; only id, clientId and apiKey have no null
 * default.
 */
package ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model

data class FeedDetailRequestParams(
    val id: Int,
    val clientId: Int,
    val apiKey: String,
    val device: String? = null,
    val authKey: String? = null,
    val deviceUid: String? = null,
    val lang: String? = null
)
