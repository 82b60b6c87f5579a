/*
 * Starts a feed sync with the receiving context whenever the INITIALIZE_PROGRAMS broadcast reaches
 * this receiver, which runs on the main thread.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The home screen sends INITIALIZE_PROGRAMS so that the app fills its preview channels. */
class InitializeProgramsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = FeedChannelSyncer(context).syncFeeds()
}
