/*
 * Runs the app's feed sync end to end under Robolectric against the local FeedServer and
 * TvProvider. Each test edits the parsed JSON; sync writes it to a temp file that the server
 * reads, sends INITIALIZE_PROGRAMS through Launcher and reads back the channel rows.
 */
package unnamed

import android.content.Context
import android.media.tv.TvContract
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.*
import ru.weltarel.wolfy.tv.androidstb.util.events.ExtraChannelCreatedEvent
import stubs.Launcher

@RunWith(RobolectricTestRunner::class)
class FeedSyncTest {
    private val data = File.createTempFile("feeds", ".json").apply { deleteOnExit() }
    private val json = JsonParser.parseString(File("stubs/feeds.json").readText()).asJsonObject
    private val feeds = json.getAsJsonArray("feeds")
    /**
     * Points FeedServer at the temp file, so no test changes the shared stubs/feeds.json.
     */
    private val context: Context = Launcher.setUp(data, "token")
    private val events = mutableListOf<Long>()

    /** Serves the data as it now stands, lets the launcher start the app and returns the channels' (_id, feed id). */
    private fun sync(): List<List<String?>> {
        data.writeText(json.toString())
        Launcher.initializePrograms(context)
        return Launcher.rows(context, TvContract.Channels.CONTENT_URI, "_id", "internal_provider_id")
    }

    private fun programs() = Launcher.rows(context, TvContract.PreviewPrograms.CONTENT_URI, "_id", "title")

    @Subscribe
    fun onChannelCreated(event: ExtraChannelCreatedEvent) {
        events += event.channelId
    }

    @Test
    fun remoteSourceBindsEveryField() {
        data.writeText(json.toString())
        val source = FeedRemoteSource(context)
        // The params must match the data's client_id and api_key, or FeedServer answers with error
        // 1 and the list comes back empty.
        assertEquals(listOf(Feed("Movies", 3, 0), Feed("Premieres", 5, 1), Feed("Kids", 9, 0)),
            runBlocking { source.fetchFeeds(FeedListRequestParams(7, "demo-api-key", lang = "ru")) })
        val signal = FeedDetail(5, "series", "Signal", "TECH_SCIENCE", 201, "16+", 2700, "tvapp://content/201", "4_3",
            "https://example.com/p/201.jpg", "Episode one.")
        assertEquals(listOf(signal), runBlocking { source.fetchFeedDetails(FeedDetailRequestParams(5, 7, "demo-api-key")) })
    }

    @Test
    fun secondSyncUpdatesRowsAndDeletesStalePrograms() {
        val channels = sync()
        // The channels come out in the order of feeds 3, 5 and 9 in the data, each with a stored
        // logo.
        assertEquals(listOf("3", "5", "9"), channels.map { it[1] })
        channels.forEach { assertTrue(Launcher.logoStored(context, it[0]!!.toLong())) }
        val before = programs()
        val movies = feeds[0].asJsonObject.getAsJsonArray("items")
        movies[0].asJsonObject.addProperty("content_name", "Northern Lights II")
        movies.remove(1)
        // The same _id and feed id pairs show that channels are updated, not recreated. Programs
        // keep their _id, the edited title shows, and the removed item's row, before[1], is gone.
        assertEquals(channels, sync())
        assertEquals(listOf(before[0][0] to "Northern Lights II", before[2][0] to "Signal", before[3][0] to "Little Fox"),
            programs().map { it[0] to it[1] })
    }

    @Test
    fun tokenDecidesWhichFeedsKeepChannels() {
        sync()
        // Removes feeds 9 and then 3 from the data; with the token still stored, the channel for 3
        // stays and the one for 9 goes.
        val kids = feeds.remove(2)
        feeds.remove(0)
        assertEquals(listOf("3", "5"), sync().map { it[1] })
        PreferenceHelper.getPreferences(context).edit().clear().commit()
        feeds.add(kids)
        assertEquals(listOf("3"), sync().map { it[1] })
    }

    @Test
    fun errorAnswerEmptiesTheOldestChannel() {
        sync()
        // FeedServer now finds the app's api_key wrong and answers every request with error 1.
        json.addProperty("api_key", "wrong")
        val channels = sync()
        assertEquals(listOf("3"), channels.map { it[1] })
        assertTrue(FeedChannelSyncer(context).readPrograms(channels[0][0]!!.toLong()).isEmpty())
    }

    @Test
    fun notifyChannelCreatedPostsForAKnownChannelThatIsNotBrowsable() {
        val channelId = sync()[0][0]!!.toLong()
        EventBus.getDefault().register(this)
        // Feed 3 has a channel that the provider never marked browsable, so one event is expected;
        // 42 matches no feed and posts nothing.
        FeedChannelSyncer(context).notifyChannelCreated(3)
        FeedChannelSyncer(context).notifyChannelCreated(42)
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(channelId), events)
    }
}
