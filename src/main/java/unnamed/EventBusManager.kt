/*
 * Posts any event to the default EventBus for its registered subscribers.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

object EventBusManager {
    fun post(event: Any) = EventBus.getDefault().post(event)
}
