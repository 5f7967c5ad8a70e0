/*
 * requireContext runs on the main thread at click time, so it throws if the fragment is already
 * detached. Deletion then runs on an IO thread in GlobalScope, apart from the fragment's
 * lifecycle, and removes every file fileList names.
 */
package app.utils.coroutines

import android.content.DialogInterface
import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * "Yes" of the settings' clear-downloads dialog: deletes the downloaded talks, the files in the app's
 * files dir that the Downloads list shows.
 */
class ClearDownloadsClickListener(private val fragment: SettingsActivity.SettingsFragment) : DialogInterface.OnClickListener {

    @OptIn(DelicateCoroutinesApi::class)
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = fragment.requireContext()
        GlobalScope.launch(Dispatchers.IO) {
            context.fileList().forEach { context.deleteFile(it) }
        }
    }
}
