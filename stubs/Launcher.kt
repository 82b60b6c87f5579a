/*
 * Stand-in for the Android TV launcher, which can't be had here. Under Robolectric it starts the feed
 * server stand-in on -Dfeeds, registers the TV provider stand-in, stores -Dtoken as the user's token,
 * sends INITIALIZE_PROGRAMS to the app as a launcher does and prints the channels and programs.
 */
package stubs

import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.media.tv.TvContract.Channels
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val context = setUp(File(System.getProperty("feeds") ?: "stubs/feeds.json"), System.getProperty("token"))
        initializePrograms(context)
        // Rows in the order of ChannelEntity.PROJECTION and ProgramEntity.PROJECTION.
        rows(context, Channels.CONTENT_URI, *ChannelEntity.PROJECTION).forEach { channel ->
            val logo = if (logoStored(context, channel[0]!!.toLong())) "stored" else "none"
            println("channel ${channel[0]}: number ${channel[4]}, \"${channel[3]}\", browsable ${channel[6] ?: 0}, logo $logo")
            rows(context, PreviewPrograms.CONTENT_URI, *ProgramEntity.PROJECTION).filter { it[1] == channel[0] }
                .forEach { println("  " + it.drop(5).joinToString(" | ")) }
        }
    }

    companion object {
        fun setUp(feeds: File, token: String?): Context {
            val context = RuntimeEnvironment.getApplication()
            FeedServer.data = feeds
            FeedServer.start(Uri.parse(context.getString(R.string.feeds_base_url)).port)
            Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)
            if (token != null) PreferenceHelper.getPreferences(context).edit().putString(context.getString(R.string.feeds_token), token).commit()
            return context
        }

        /** Sends INITIALIZE_PROGRAMS and waits, at most 20 s, until the app has answered a feed request and its sync has ended. */
        fun initializePrograms(context: Context) {
            val answered = FeedServer.requests
            context.sendBroadcast(Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(context.packageName))
            shadowOf(Looper.getMainLooper()).idle()
            val deadline = System.currentTimeMillis() + 20_000
            while (FeedServer.requests == answered || Thread.getAllStackTraces().values.any { stack ->
                    stack.any { it.className.startsWith(FeedChannelSyncer::class.java.name) } }) {
                check(System.currentTimeMillis() < deadline) { "the sync did not end" }
                Thread.sleep(10)
            }
        }

        fun logoStored(context: Context, channelId: Long) =
            runCatching { context.contentResolver.openInputStream(TvContract.buildChannelLogoUri(channelId))!!.close() }.isSuccess

        fun rows(context: Context, uri: Uri, vararg columns: String): List<List<String?>> =
            context.contentResolver.query(uri, columns, null, null, null)!!.use { cursor ->
                generateSequence { if (cursor.moveToNext()) columns.indices.map(cursor::getString) else null }.toList()
            }
    }
}
