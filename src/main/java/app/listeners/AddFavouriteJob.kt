/*
 * Marks the talk with the given url as a favourite, running the update in the calling coroutine's
 * own context.
 */
package app.listeners

import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase

/**
 * Needs adapter.context, which is set once a view holder is created.
 */
suspend fun addFavourite(adapter: HistoryDownloadsAdapter, url: String) {
    val db = SpeakerDatabase.getInstance(adapter.context)
    db.speakerDao().addToFavourites(url)

}
