/*
 * Removes the URL from history through the speaker DAO on Dispatchers.Default, using the adapter's
 * context, set once a row is created.
 */
package app.listeners

import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeHistory(adapter: SpeakerRecyclerViewAdapter,
                          url: String) = withContext(
    Dispatchers.Default) {
    SpeakerDatabase
        .getInstance(context = adapter.context)
        .speakerDao()
        .removeHistory(url)
}
