/*
 * Copies the image at logoUri into the TV provider's logo for the channel; a null stream on either
 * side writes nothing.
 */
package unnamed

import android.content.Context
import android.media.tv.TvContract
import android.net.Uri

object ChannelLogoWriter {
    fun storeChannelLogo(context: Context, channelId: Long, logoUri: Uri) {
        val resolver = context.contentResolver
        resolver.openInputStream(logoUri)?.use { input ->
            resolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))?.use { input.copyTo(it) }
        }
    }
}
