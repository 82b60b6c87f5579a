/*
 * Stand-in for the system's TV provider (authority android.media.tv), which can't be had here: keeps
 * channels and preview programs in SQLite under TvContract's column names, and channel logos as files.
 */
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import unnamed.ChannelEntity
import unnamed.ProgramEntity

class TvProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        // Tables are named as TvContract's paths: content://android.media.tv/channel and /preview_program.
        mapOf("channel" to ChannelEntity.PROJECTION, "preview_program" to ProgramEntity.PROJECTION).forEach { (table, columns) ->
            db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY, ${columns.drop(1).joinToString()})")
        }
        return true
    }

    /** A row URI (table/id) selects that row, a table URI what the selection does. */
    private fun rows(uri: Uri, selection: String?, args: Array<String>?) =
        uri.pathSegments.getOrNull(1)?.let { "_id = ?" to arrayOf(it) } ?: (selection to args)

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        rows(uri, selection, args).let { (where, whereArgs) -> db.query(uri.pathSegments[0], projection, where, whereArgs, null, null, sortOrder) }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insertOrThrow(uri.pathSegments[0], null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        rows(uri, selection, args).let { (where, whereArgs) -> db.update(uri.pathSegments[0], values, where, whereArgs) }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
        rows(uri, selection, args).let { (where, whereArgs) -> db.delete(uri.pathSegments[0], where, whereArgs) }

    /**
     * The system provider answers TvContract's MIME types for channel and program URIs; this one
     * gives null.
     */
    override fun getType(uri: Uri): String? = null

    /** A channel's logo, content://android.media.tv/channel/<id>/logo, is a file of its own. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.filesDir, "logo_${uri.pathSegments[1]}"), ParcelFileDescriptor.parseMode(mode))
}
