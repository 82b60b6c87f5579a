package unnamed

import android.content.Context
import android.media.tv.TvContract
import android.net.Uri

object ChannelsUris {
    object ChannelsUri {
        val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
    }

    object ProgramsUri {
        val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
    }

    fun channelUri(id: Long): Uri = TvContract.buildChannelUri(id)

    fun programUri(id: Long): Uri = TvContract.buildPreviewProgramUri(id)

    fun requestChannelBrowsable(context: Context, channelId: Long) = TvContract.requestChannelBrowsable(context, channelId)
}
