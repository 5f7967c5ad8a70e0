/*
 * Declares the reads and writes for talks. There are lists per section, for favourites, for
 * history and for downloads, each offered in several orders. The writes are keyed by url, or by id
 * for the playback position.
 */
package app.speaker

/**
 * The talks, read from the Speaker view and written to SpeakerTable. Every list takes the duration
 * buckets (timeFilter values) to show.
 */
interface SpeakerDao {
    /**
     * section selects the rows whose section column equals it exactly. The eight getSpeakers
     * methods differ only in their ordering.
     */
    fun getSpeakersNameAZ(section: String, times: List<String>): List<Speaker>
    fun getSpeakersNameZA(section: String, times: List<String>): List<Speaker>
    fun getSpeakersAddedNewFirst(section: String, times: List<String>): List<Speaker>
    fun getSpeakersAddedOldFirst(section: String, times: List<String>): List<Speaker>
    fun getSpeakersShortFirst(section: String, times: List<String>): List<Speaker>
    fun getSpeakersLongFirst(section: String, times: List<String>): List<Speaker>
    fun getSpeakersYearOldFirst(section: String, times: List<String>): List<Speaker>
    fun getSpeakersYearNewFirst(section: String, times: List<String>): List<Speaker>
    /**
     * The unsuffixed favourites and history lists follow the order in which items were added,
     * oldest first, and the Reversed ones put the newest first. The other suffixes sort by name,
     * date added, length or year recorded.
     */
    fun getFavourites(times: List<String>): List<Speaker>
    fun getFavouritesReversed(times: List<String>): List<Speaker>
    fun getFavouritesNameAZ(times: List<String>): List<Speaker>
    fun getFavouritesNameZA(times: List<String>): List<Speaker>
    fun getFavouritesAddedNewFirst(times: List<String>): List<Speaker>
    fun getFavouritesAddedOldFirst(times: List<String>): List<Speaker>
    fun getFavouritesShortFirst(times: List<String>): List<Speaker>
    fun getFavouritesLongFirst(times: List<String>): List<Speaker>
    fun getFavouritesYearOldFirst(times: List<String>): List<Speaker>
    fun getFavouritesYearNewFirst(times: List<String>): List<Speaker>
    fun getHistory(times: List<String>): List<Speaker>
    fun getHistoryReversed(times: List<String>): List<Speaker>
    fun getHistoryNameAZ(times: List<String>): List<Speaker>
    fun getHistoryNameZA(times: List<String>): List<Speaker>
    fun getHistoryAddedNewFirst(times: List<String>): List<Speaker>
    fun getHistoryAddedOldFirst(times: List<String>): List<Speaker>
    fun getHistoryShortFirst(times: List<String>): List<Speaker>
    fun getHistoryLongFirst(times: List<String>): List<Speaker>
    fun getHistoryYearOldFirst(times: List<String>): List<Speaker>
    fun getHistoryYearNewFirst(times: List<String>): List<Speaker>
    /**
     * files are matched against the fileName column, so they must be stored file names. An empty
     * files list returns no rows.
     */
    fun getDownloadsNameAZ(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsNameZA(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsAddedNewFirst(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsAddedOldFirst(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsShortFirst(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsLongFirst(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsYearOldFirst(files: List<String>, times: List<String>): List<Speaker>
    fun getDownloadsYearNewFirst(files: List<String>, times: List<String>): List<Speaker>
    /**
     * These change every row with the given url. A url with no row changes nothing and raises no
     * error.
     */
    fun addToFavourites(url: String)
    fun removeFavourite(url: String)
    fun addHistory(url: String)
    fun removeHistory(url: String)
    fun clearFavourites()
    fun clearHistory()
    /**
     * The value goes to the position column, which reads back as Speaker.trackPosition, for the
     * row with this id.
     */
    fun updatePosition(id: Int?, position: Long)
}
