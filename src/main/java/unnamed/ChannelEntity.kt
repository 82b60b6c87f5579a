/*
 * Wraps one channel row of the TV provider in a ContentValues map: fromCursor copies a queried row
 * in, Builder sets the columns the app writes, and toContentValues hands them back for an insert
 * or update.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.tv.TvContract.Channels
import android.provider.BaseColumns

/** A channel row; each field is a TvContract.Channels column. */
class ChannelEntity private constructor(private val values: ContentValues) {
    val id: Long get() = values.getAsLong(BaseColumns._ID)
    val internalProviderId: String? get() = values.getAsString(Channels.COLUMN_INTERNAL_PROVIDER_ID)
    /**
     * A missing or null browsable value gives false; only a stored 1 counts.
     */
    val isBrowsable: Boolean get() = values.getAsInteger(Channels.COLUMN_BROWSABLE) == 1

    /** Leaves out _id and browsable, which only the system sets. */
    fun toContentValues() = ContentValues(values).apply {
        remove(BaseColumns._ID)
        remove(Channels.COLUMN_BROWSABLE)
    }

    /**
     * Starting from a channel copies all of its columns, _id included, so only the columns set
     * afterwards change.
     */
    class Builder(channel: ChannelEntity? = null) {
        private val values = ContentValues().apply { channel?.let { putAll(it.values) } }

        fun setType(type: String) = apply { values.put(Channels.COLUMN_TYPE, type) }
        fun setInternalProviderId(id: String) = apply { values.put(Channels.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setDisplayName(name: String) = apply { values.put(Channels.COLUMN_DISPLAY_NAME, name) }
        fun setDisplayNumber(number: String?) = apply { values.put(Channels.COLUMN_DISPLAY_NUMBER, number) }

        /** The sort number has no column of its own: it is kept in internal provider flag 1. */
        fun setSortNumber(number: Int) = apply { values.put(Channels.COLUMN_INTERNAL_PROVIDER_FLAG1, number) }
        fun build() = ChannelEntity(ContentValues(values))
    }

    companion object {
        val PROJECTION = arrayOf(
            BaseColumns._ID, Channels.COLUMN_TYPE, Channels.COLUMN_INTERNAL_PROVIDER_ID, Channels.COLUMN_DISPLAY_NAME,
            Channels.COLUMN_DISPLAY_NUMBER, Channels.COLUMN_INTERNAL_PROVIDER_FLAG1, Channels.COLUMN_BROWSABLE
        )

        /**
         * The cursor must already sit on a row; each non-blob column is stored as a String, which
         * getAsLong and getAsInteger parse back for id and isBrowsable.
         */
        fun fromCursor(cursor: Cursor) = ChannelEntity(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
    }
}
