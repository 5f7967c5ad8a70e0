/*
 * Answers every SpeakerDao list with one SELECT on the Speaker view, built from a fixed WHERE
 * fragment, the caller's timeFilter values and a fixed ORDER BY, and maps each row to a Speaker.
 * Each write is a single UPDATE on SpeakerTable. Favourites and history are kept as order numbers
 * in favouritesId and historyId, where 0 means not in the list, which is why the lists filter on >
 * 0.
 */
package app.speaker

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * SpeakerDao written by hand on Room's runtime (no annotation processor runs). Every value is a
 * bound parameter.
 */
class SpeakerDaoImpl(private val db: RoomDatabase) : SpeakerDao {
    /**
     * Orders by the sort column first and by name only among equal sort values. The Z-A variant
     * reverses both keys.
     */
    override fun getSpeakersNameAZ(section: String, times: List<String>) = list("section = ?", listOf(section), times, "sort ASC, name ASC")
    override fun getSpeakersNameZA(section: String, times: List<String>) = list("section = ?", listOf(section), times, "sort DESC, name DESC")
    /**
     * dateadded, seconds and yearrecorded serve only for ordering; list never reads them into a
     * Speaker.
     */
    override fun getSpeakersAddedNewFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "dateadded DESC")
    override fun getSpeakersAddedOldFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "dateadded ASC")
    override fun getSpeakersShortFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "seconds ASC")
    override fun getSpeakersLongFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "seconds DESC")
    override fun getSpeakersYearOldFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "yearrecorded ASC")
    override fun getSpeakersYearNewFirst(section: String, times: List<String>) = list("section = ?", listOf(section), times, "yearrecorded DESC")
    /**
     * Each addToFavourites gives a larger favouritesId, so ascending order is the order in which
     * favourites were added and DESC puts the newest first.
     */
    override fun getFavourites(times: List<String>) = list("favouritesId > 0", emptyList(), times, "favouritesId ASC")
    override fun getFavouritesReversed(times: List<String>) = list("favouritesId > 0", emptyList(), times, "favouritesId DESC")
    override fun getFavouritesNameAZ(times: List<String>) = list("favouritesId > 0", emptyList(), times, "name ASC")
    override fun getFavouritesNameZA(times: List<String>) = list("favouritesId > 0", emptyList(), times, "name DESC")
    override fun getFavouritesAddedNewFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "dateadded DESC")
    override fun getFavouritesAddedOldFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "dateadded ASC")
    override fun getFavouritesShortFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "seconds ASC")
    override fun getFavouritesLongFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "seconds DESC")
    override fun getFavouritesYearOldFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "yearrecorded ASC")
    override fun getFavouritesYearNewFirst(times: List<String>) = list("favouritesId > 0", emptyList(), times, "yearrecorded DESC")
    /**
     * addHistory numbers historyId the same way.
     */
    override fun getHistory(times: List<String>) = list("historyId > 0", emptyList(), times, "historyId ASC")
    override fun getHistoryReversed(times: List<String>) = list("historyId > 0", emptyList(), times, "historyId DESC")
    override fun getHistoryNameAZ(times: List<String>) = list("historyId > 0", emptyList(), times, "name ASC")
    override fun getHistoryNameZA(times: List<String>) = list("historyId > 0", emptyList(), times, "name DESC")
    override fun getHistoryAddedNewFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "dateadded DESC")
    override fun getHistoryAddedOldFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "dateadded ASC")
    override fun getHistoryShortFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "seconds ASC")
    override fun getHistoryLongFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "seconds DESC")
    override fun getHistoryYearOldFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "yearrecorded ASC")
    override fun getHistoryYearNewFirst(times: List<String>) = list("historyId > 0", emptyList(), times, "yearrecorded DESC")
    /**
     * files fill the IN list before the times. Files a and b with time t give fileName IN (?,?)
     * AND timeFilter IN (?), bound to a, b, t.
     */
    override fun getDownloadsNameAZ(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "name ASC")
    override fun getDownloadsNameZA(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "name DESC")
    override fun getDownloadsAddedNewFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "dateadded DESC")
    override fun getDownloadsAddedOldFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "dateadded ASC")
    override fun getDownloadsShortFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "seconds ASC")
    override fun getDownloadsLongFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "seconds DESC")
    override fun getDownloadsYearOldFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "yearrecorded ASC")
    override fun getDownloadsYearNewFirst(files: List<String>, times: List<String>) = list("fileName IN (" + marks(files) + ")", files, times, "yearrecorded DESC")
    /**
     * The subquery yields one more than the largest favouritesId, or 1 when every row has 0. With
     * 0, 3 and 7 in use, the talk gets 8. Re-adding a favourite renumbers it, which moves it to
     * the end of getFavourites.
     */
    override fun addToFavourites(url: String) = write("UPDATE SpeakerTable SET isFavourite = 1, favouritesId = (SELECT IFNULL(MAX(favouritesId), 0) + 1 FROM SpeakerTable) WHERE url = ?", url)
    override fun removeFavourite(url: String) = write("UPDATE SpeakerTable SET isFavourite = 0, favouritesId = 0 WHERE url = ?", url)
    /**
     * Also sets isRead, which list maps to Speaker.greyCard.
     */
    override fun addHistory(url: String) = write("UPDATE SpeakerTable SET isRead = 1, historyId = (SELECT IFNULL(MAX(historyId), 0) + 1 FROM SpeakerTable) WHERE url = ?", url)
    /**
     * isRead stays 1, so a talk removed from history still reads back with greyCard true.
     * clearHistory does the same for every row.
     */
    override fun removeHistory(url: String) = write("UPDATE SpeakerTable SET historyId = 0 WHERE url = ?", url)
    /**
     * Has no WHERE clause, so every row loses its favourite flag and number.
     */
    override fun clearFavourites() = write("UPDATE SpeakerTable SET isFavourite = 0, favouritesId = 0")
    override fun clearHistory() = write("UPDATE SpeakerTable SET historyId = 0")
    /**
     * Binds position, then id. A null id gives id = NULL, which matches no row.
     */
    override fun updatePosition(id: Int?, position: Long) = write("UPDATE SpeakerTable SET position = ? WHERE id = ?", position, id)

    /**
     * One ? per element, joined by commas. Three values give ?,?,? and an empty list gives an
     * empty string.
     */
    private fun marks(values: List<*>) = values.joinToString(",") { "?" }

    private fun list(where: String, args: List<Any?>, times: List<String>, order: String): List<Speaker> {
        // where and order are spliced in as text and must stay the constant fragments above. With
        // empty times the clause becomes IN (), which SQLite accepts and which matches no row.
        val sql = "SELECT * FROM Speaker WHERE $where AND timeFilter IN (${marks(times)}) ORDER BY $order"
        // Bind values are args, then times, which is the order of the ? marks in sql. use closes
        // the cursor even if mapping throws.
        return db.query(SimpleSQLiteQuery(sql, (args + times).toTypedArray())).use { c ->
            val speakers = ArrayList<Speaker>(c.count)
            while (c.moveToNext()) {
                // description becomes subTitle, position becomes trackPosition, isRead becomes
                // greyCard and trackDuration becomes duration.
                speakers.add(Speaker(c.int("id"), c.text("name"), c.text("description"), c.text("url"), c.int("position"),
                    c.flag("isFavourite"), c.flag("isRead"), c.flag("isNew"), c.text("trackDuration")))
            }
            speakers
        }
    }

    /**
     * The vararg arrives as an array and is passed whole as execSQL's bind arguments. It is empty
     * for the clear methods.
     */
    private fun write(sql: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(sql, args)

    /**
     * getColumnIndexOrThrow throws if the view lacks the column. SQL NULL becomes null rather than
     * a default value.
     */
    private fun Cursor.text(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.int(column: String): Int? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }

    /**
     * Any nonzero integer reads as true, 0 as false and NULL as null.
     */
    private fun Cursor.flag(column: String): Boolean? = int(column)?.let { it != 0 }
}
