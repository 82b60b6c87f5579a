/*
 * Fetches the feed list and one feed's items from the feed server through Retrofit. A request
 * params object is turned into query parameters, and an answer's list is kept only when its error
 * field is 0.
 */
package unnamed

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.*

/**
 * The feed server's API at R.string.feeds_base_url. Calls block the caller's thread (the syncer runs
 * them on Dispatchers.IO); an answer with an error or without a list gives an empty list.
 */
class FeedRemoteSource(context: Context) {

    private interface FeedApi {
        @GET("feeds")
        fun feeds(@QueryMap query: Map<String, String>): Call<FeedListResponse>

        @GET("feed")
        fun feed(@QueryMap query: Map<String, String>): Call<FeedDetailResponse>
    }

    // Retrofit refuses a base URL that doesn't end in a slash, so the resource must keep one.
    private val api = Retrofit.Builder().baseUrl(context.getString(R.string.feeds_base_url))
        .addConverterFactory(GsonConverterFactory.create()).build().create(FeedApi::class.java)

    // Used only to build queries; answers are parsed by the converter's own default Gson.
    private val queryGson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /** The request params as the query: clientId as client_id and so on, null ones left out. */
    private fun query(params: Any) = queryGson.toJsonTree(params).asJsonObject.entrySet().associate { it.key to it.value.asString }

    suspend fun fetchFeeds(params: FeedListRequestParams): List<Feed> {
        val answer = api.feeds(query(params)).execute().body()
        // A non-2xx reply has a null body, so that reply, an error of 1 and a null feeds all give
        // an empty list; a network failure throws from execute instead.
        return answer?.feeds?.takeIf { answer.error == 0 }.orEmpty()
    }

    suspend fun fetchFeedDetails(params: FeedDetailRequestParams): List<FeedDetail> {
        val answer = api.feed(query(params)).execute().body()
        return answer?.feed?.takeIf { answer.error == 0 }.orEmpty()
    }
}
