/*
 * Deletes all favourites or the whole history, then reloads the list. Each constructor picks the
 * DAO call and the reload function for its screen. The clear runs on the IO dispatcher inside the
 * fragment's lifecycle scope, and the reload follows on the scope's own dispatcher.
 */
package listeners

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.speaker.SpeakerDao
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Yes" on the "Are you sure?" dialog: deletes all favourites, or clears the history, then reloads
 * the list.
 */
class DeleteConfirmListener private constructor(
    private val fragment: Fragment,
    private val clear: SpeakerDao.() -> Unit,
    private val applyFilters: () -> Unit
) : DialogInterface.OnClickListener {

    /**
     * clear is an extension lambda on SpeakerDao, so each constructor names just the DAO call it
     * runs.
     */
    constructor(fragment: FavouritesFragment, builder: AlertDialog.Builder) :
            this(fragment, { clearFavourites() }, fragment::applyFilters)
    constructor(fragment: HistoryFragment, builder: AlertDialog.Builder) :
            this(fragment, { clearHistory() }, fragment::applyFilters)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // requireContext throws if the fragment is detached when Yes is pressed.
        val speakerDao = SpeakerDatabase.getInstance(fragment.requireContext()).speakerDao()
        // lifecycleScope is cancelled when the fragment is destroyed, so the reload never runs on
        // a dead screen.
        fragment.lifecycleScope.launch {
            // Database work runs off the main thread. The launch waits for it, so the list reloads
            // only after the clear finishes.
            withContext(Dispatchers.IO) { speakerDao.clear() }
            applyFilters()
        }
    }
}
