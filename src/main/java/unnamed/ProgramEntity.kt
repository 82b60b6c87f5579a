/*
 * Wraps one preview program row of the TV provider in a ContentValues map, in the same way as
 * ChannelEntity. fromCursor reads a queried row, Builder sets the app's columns, and
 * toContentValues gives the map for an insert or update without the _id.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri
import android.provider.BaseColumns

/** A preview program row; each field is a TvContract.PreviewPrograms column. */
class ProgramEntity private constructor(private val values: ContentValues) {
    /**
     * On a row from fromCursor, these getters parse the String values that were stored there.
     */
    val id: Long get() = values.getAsLong(BaseColumns._ID)
    val channelId: Long get() = values.getAsLong(PreviewPrograms.COLUMN_CHANNEL_ID)
    val contentId: String? get() = values.getAsString(PreviewPrograms.COLUMN_CONTENT_ID)

    /** Leaves out _id, which only the provider sets. */
    fun toContentValues() = ContentValues(values).apply { remove(BaseColumns._ID) }

    class Builder(program: ProgramEntity? = null) {
        /**
         * Holds a copy of the given program's columns, so building from an existing row and
         * changing one field keeps the rest, its _id among them.
         */
        private val values = ContentValues().apply { program?.let { putAll(it.values) } }

        fun setChannelId(channelId: Long) = apply { values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }
        fun setType(type: Int) = apply { values.put(PreviewPrograms.COLUMN_TYPE, type) }
        fun setInternalProviderId(id: String) = apply { values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setContentId(id: String) = apply { values.put(PreviewPrograms.COLUMN_CONTENT_ID, id) }
        fun setTitle(title: String) = apply { values.put(PreviewPrograms.COLUMN_TITLE, title) }
        /**
         * The string goes into COLUMN_CANONICAL_GENRE as given, with no check or encoding.
         */
        fun setGenres(genres: String) = apply { values.put(PreviewPrograms.COLUMN_CANONICAL_GENRE, genres) }
        fun setDescription(description: String) = apply { values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description) }
        /**
         * Uris are kept as their toString text, the form that fromCursor reads back.
         */
        fun setPosterArtUri(uri: Uri) = apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri.toString()) }
        fun setIntentUri(uri: Uri) = apply { values.put(PreviewPrograms.COLUMN_INTENT_URI, uri.toString()) }
        fun setPosterArtAspectRatio(ratio: Int) = apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio) }
        /**
         * Copies the values again, so later setter calls on this builder leave the built entity
         * unchanged.
         */
        fun build() = ProgramEntity(ContentValues(values))
    }

    companion object {
        val PROJECTION = arrayOf(
            BaseColumns._ID, PreviewPrograms.COLUMN_CHANNEL_ID, PreviewPrograms.COLUMN_TYPE,
            PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, PreviewPrograms.COLUMN_CONTENT_ID, PreviewPrograms.COLUMN_TITLE,
            PreviewPrograms.COLUMN_CANONICAL_GENRE, PreviewPrograms.COLUMN_SHORT_DESCRIPTION, PreviewPrograms.COLUMN_POSTER_ART_URI,
            PreviewPrograms.COLUMN_INTENT_URI, PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO
        )

        fun fromCursor(cursor: Cursor) = ProgramEntity(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
    }
}
