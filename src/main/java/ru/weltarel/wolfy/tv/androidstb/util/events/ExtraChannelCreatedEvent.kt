/*
 * Carries the _id of a newly created channel to EventBus subscribers.
 */
package ru.weltarel.wolfy.tv.androidstb.util.events

class ExtraChannelCreatedEvent(val channelId: Long)
