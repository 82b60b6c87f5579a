/*
 * Keeps Android TV home-screen preview channels and their programs in step with feeds fetched from
 * a remote source. syncFeeds runs on an IO coroutine: it fetches the feed list and deletes
 * unwanted channels. For each feed it syncs, it fetches the details, inserts or updates the
 * channel, deletes programs missing from the response and upserts the rest. Channels are matched
 * to feeds by an internal provider id that holds the feed id as text, and programs are matched by
 * content id. Afterwards every channel's sort and display numbers are set from its provider id.
 */
package unnamed

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.Feed
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.FeedDetail
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.FeedDetailRequestParams
import ru.weltarel.wolfy.tv.androidstb.feedsonhomescreen.model.FeedListRequestParams
import ru.weltarel.wolfy.tv.androidstb.util.events.ExtraChannelCreatedEvent

class FeedChannelSyncer(private val context: Context) {

    private val preferences = PreferenceHelper.getPreferences(context)
    private val apiKey = context.getString(R.string.apiKey)
    /**
     * Sent as the platform in both the feed list request and the feed detail request.
     */
    private val platformId = context.resources.getInteger(R.integer.feed_source_id)
    private val deviceName = context.getString(R.string.device)

    private val remoteRepository: FeedRemoteSource = FeedRemoteSource(context)

    /**
     * Compares provider ids as text, so "10" sorts before "9", and a null id sorts before any
     * other.
     */
    private class ProviderIdComparator : Comparator<ChannelEntity> {
        override fun compare(channel1: ChannelEntity, channel2: ChannelEntity): Int {
            return compareValues(channel1.internalProviderId, channel2.internalProviderId)
        }
    }
    /**
     * Provider row ids are accepted when they are zero or above.
     */
    private fun isValidId(id: Long) = id > -1L

    /**
     * Finds the channel whose provider id equals the feed id and updates it in place, or else
     * inserts a new preview channel. For a new channel, it also stores a logo when LogoProvider
     * yields a resource. In both cases the channel is requested as browsable only when
     * authRequired is 0. Returns the channel's row id.
     */
    private fun upsertChannel(feed: Feed): Long {
        val channels = readChannels()
        val channel = findChannel(feed.id, channels)
        val builder = (if (channel != null) ChannelEntity.Builder(channel) else ChannelEntity.Builder()).setType(TvContract.Channels.TYPE_PREVIEW).setInternalProviderId(feed.id.toString()).setDisplayName(feed.name)
        val channelId: Long
        if (channel != null) {
            channelId = channel.id
            context.contentResolver.update(TvContract.buildChannelUri(channelId), builder.build().toContentValues(), null, null)
        } else {
            val newChannelUri = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, builder.build().toContentValues())
            // The new row id is read from the URI returned by the insert.
            channelId = newChannelUri?.let { ContentUris.parseId(newChannelUri) }!!
            val logoResId = LogoProvider.getLogoResId(context)
            logoResId?.let { resourceId ->
                val logoUri = Uri.parse("android.resource://${context.packageName}/$resourceId")
                ChannelLogoWriter.storeChannelLogo(context, channelId, logoUri)
            }
        }
        
        if (feed.authRequired == 0) {
            TvContract.requestChannelBrowsable(context, channelId)
        }
        
        return channelId
    }

    /**
     * For each item, reuses this channel's program with the same content id or builds a new movie
     * program. The provider id joins the feed id and content id, e.g. feed 3 and content 42 give
     * "3_42".
     */
    private fun upsertPrograms(channelId: Long, items: List<FeedDetail>) {
        val existingPrograms = readPrograms(channelId)

        items.forEach { item ->
            val existingProgram =
                existingPrograms.firstOrNull { program -> program.contentId == item.contentId.toString() }
            val programBuilder =
                (if (existingProgram != null) ProgramEntity.Builder(existingProgram) else ProgramEntity.Builder()).setChannelId(
                    channelId
                ).setType(TvContract.PreviewPrograms.TYPE_MOVIE).setInternalProviderId("${item.feedId}_${item.contentId}").setTitle(item.contentName)
                    .setContentId(item.contentId.toString())
                    .setGenres(item.genres).setDescription(item.description)
                    .setPosterArtUri(Uri.parse(item.posterUrl)).setIntentUri(
                        Uri.parse(
                            item.deeplink.takeIf { link -> link.isNotEmpty() }
                                ?: "tvapp://")
                    ).setPosterArtAspectRatio(
                        toAspectRatioCode(item.posterAspectRatio)
                    )

            if (existingProgram != null) {
                context.contentResolver.update(
                    TvContract.buildPreviewProgramUri(existingProgram.id), programBuilder.build().toContentValues(), null, null
                )
            } else {
                context.contentResolver.insert(
                    TvContract.PreviewPrograms.CONTENT_URI, programBuilder.build().toContentValues()
                )
            }
        }
    }

    /**
     * Details are fetched under the feed's own id before feedId, when given, overwrites the id on
     * the passed Feed. The channel is then keyed by feedId while its content comes from the
     * original feed. Stale programs are removed before the upsert, so only items in the response
     * remain.
     */
    private suspend fun syncFeedDetails(
        feed: Feed, token: String?, feedId: Int? = null
    ) {
        val detailParams = FeedDetailRequestParams(feed.id, platformId, apiKey, deviceName, token)
        val detailsResponse = remoteRepository.fetchFeedDetails(detailParams)
        if (feedId != null) feed.id = feedId
        val channelId = upsertChannel(feed)
        removeStalePrograms(channelId, detailsResponse)
        if (isValidId(channelId)) {
            upsertPrograms(channelId, detailsResponse)
        }
    }

    /**
     * With createNewFeed set, it deletes channels whose provider id matches no fetched feed.
     * Otherwise it deletes every channel except the oldest. Example: cached ids {1,2,5}, fetched
     * feeds {2}, and the oldest channel holds 1, so only channel 5 is removed.
     */
    private fun removeChannels(feeds: List<Feed>, createNewFeed: Boolean) {
        val channels = readChannels()
        val cachedProviderIds =
            channels.filter { channel -> channel.internalProviderId != null }.map { channel -> channel.internalProviderId!!.toInt() }
                .toSet()
        val providerIds = feeds.map { feed -> feed.id }.toSet()
        
        // The channel with the lowest row id is never removed.
        val providerIdsToRemove = if (createNewFeed) {
            cachedProviderIds - providerIds - minChannelProviderId()
        } else {
            cachedProviderIds - minChannelProviderId()
        }
        
        providerIdsToRemove.forEach { id ->
            val channel = findChannel(id, channels)
            if (channel != null) {
                context.contentResolver.delete(
                    TvContract.buildChannelUri(channel.id), null, null
                )
            }
        }
    }

    private fun findChannel(providerId: Int, channels: List<ChannelEntity>): ChannelEntity? {
        return channels.firstOrNull { channel -> channel.internalProviderId == providerId.toString() }
    }

    /**
     * Returns the provider id of the channel with the smallest row id, or -1 when there are no
     * channels or that channel has no provider id.
     */
    private fun minChannelProviderId(): Int {
        val channels = readChannels()
        val channel = channels.minByOrNull { it.id }
        return channel?.internalProviderId?.toInt() ?: -1
    }

    /**
     * Collects every channel row returned by the TV provider query; a null cursor yields an empty
     * list.
     */
    private fun readChannels(): List<ChannelEntity> {
        val channels = mutableListOf<ChannelEntity>()
        context.contentResolver.query(
            TvContract.Channels.CONTENT_URI,
            ChannelEntity.PROJECTION,
            null,
            null,
            null
        )?.use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                channels.add(ChannelEntity.fromCursor(cursor))
            }
        }
        return channels
    }

    /**
     * Sets each channel's sort number to its provider id as an integer and its display number to
     * the same id as text, e.g. "7" gives sort number 7 and display number "7".
     */
    private fun reassignProviderIds() {
        readChannels().sortedWith(ProviderIdComparator()).forEach { channel ->
            val channelBuilder = ChannelEntity.Builder(channel)
            val providerId = channel.internalProviderId!!.toInt()
            channelBuilder.setSortNumber(providerId)
            channelBuilder.setDisplayNumber(channel.internalProviderId)
            context.contentResolver.update(
                TvContract.buildChannelUri(channel.id), channelBuilder.build().toContentValues(), null, null
            )
        }
    }

    /**
     * Posts an event with the channel's row id only when a channel exists for this provider id and
     * is not browsable yet.
     */
    fun notifyChannelCreated(providerId: Int) {
        val channels = readChannels()
        val channel = findChannel(providerId, channels)
        if (channel != null && !channel.isBrowsable) {
            EventBusManager.post(ExtraChannelCreatedEvent(channel.id))
        }
    }

    /**
     * The token is read on the calling thread. Network and provider work run in a new IO
     * coroutine, so this returns before syncing ends. Without a token, every channel except the
     * oldest is removed and only the first feed is synced. With a token, channels for vanished
     * feeds are removed and every feed is synced.
     */
    fun syncFeeds() {
        val token =
            preferences.getString(context.getString(R.string.feeds_token), null)
        val hasToken = !token.isNullOrEmpty()
        CoroutineScope(Dispatchers.IO).launch {
            val feeds = remoteRepository.fetchFeeds(
                FeedListRequestParams(platformId, apiKey, deviceName, token)
            )
            removeChannels(feeds, hasToken)
            var firstChannelProviderId = minChannelProviderId()
            val firstFeed = feeds.firstOrNull()
            if (firstFeed != null) {
                // The first feed takes over the oldest remaining channel.
                if (firstChannelProviderId == -1) {
                    firstChannelProviderId = firstFeed.id
                }
                syncFeedDetails(firstFeed, token, firstChannelProviderId)
            } else {
                // With no feeds, the oldest channel stays but loses every program that has a
                // content id.
                val channel = findChannel(firstChannelProviderId, readChannels())
                if (channel != null) {
                    removeStalePrograms(channel.id, emptyList())
                }
            }
            if (hasToken) {
                feeds.drop(1).forEach { feed ->
                    syncFeedDetails(feed, token)
                }
            }
            // Runs last, after all inserts and deletions, so numbering covers the final set of
            // channels.
            reassignProviderIds()
        }
    }

    /**
     * Deletes this channel's programs whose content id is not among the server items' ids;
     * programs without a content id are left alone. Example: stored {"1","2"} and server {2,3}
     * delete only program "1".
     */
    fun removeStalePrograms(
        channelId: Long, feedDetailFromServer: List<FeedDetail>
    ) {
        val programs = readPrograms(channelId)
        val existingContentIds =
            programs.filter { program -> program.contentId != null }.map { program -> program.contentId }
                .toSet()
        val newContentIds =
            feedDetailFromServer.map { item -> item.contentId.toString() }.toSet()
        val contentIdsToRemove = existingContentIds - newContentIds
        
        contentIdsToRemove.forEach { id ->
            val program = programs.firstOrNull { program -> program.contentId == id }
            if (program != null) {
                context.contentResolver.delete(
                    TvContract.buildPreviewProgramUri(program.id), null, null
                )
            }
        }
    }

    /**
     * Queries all preview programs and keeps only those whose channel id matches; a null cursor
     * gives an empty list.
     */
    fun readPrograms(channelId: Long): List<ProgramEntity> {
        val programs = mutableListOf<ProgramEntity>()
        context.contentResolver.query(
            TvContract.PreviewPrograms.CONTENT_URI,
            ProgramEntity.PROJECTION,
            null,
            null,
            null
        )?.use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                val program = ProgramEntity.fromCursor(cursor)
                if (program.channelId == channelId) {
                    programs.add(program)
                }
            }
        }
        return programs
    }

    /**
     * Maps the server's aspect ratio string to the TvContract constant; any unlisted string yields
     * -1.
     */
    fun toAspectRatioCode(aspectRatioString: String): Int {
        return when (aspectRatioString) {
            "16_9" -> TvContract.PreviewPrograms.ASPECT_RATIO_16_9
            "4_3" -> TvContract.PreviewPrograms.ASPECT_RATIO_4_3
            "2_3" -> TvContract.PreviewPrograms.ASPECT_RATIO_2_3
            else -> -1
        }
    }

    /**
     * True when the provider query returns at least one channel.
     */
    fun hasChannels(): Boolean {
        return readChannels().isNotEmpty()
    }
}
