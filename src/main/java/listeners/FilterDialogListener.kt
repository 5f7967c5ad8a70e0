/*
 * Handles the two buttons of a list screen's sort/filter dialog. The position of the fragment
 * argument picks the button: first gives Apply, last gives Reset. onClick writes the sort choice
 * and five duration checkboxes to the screen's SharedPreferences, then calls the screen's
 * applyFilters. Favourites and History supply their own sharedPref. Workshops' file is opened here
 * by name, and Android hands back the same instance for the same name in one process.
 * SharedPreferences.apply updates that instance in memory at once, so applyFilters can read the
 * new values straight away.
 */
package listeners

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.CheckBox
import android.widget.Spinner
import app.dialog.WorkshopsFragment
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment

/**
 * The sort/filter dialog's Apply (fragment first) and Reset to default (fragment last) buttons:
 * saves the choice, or "Name A - Z" with no duration bucket, then reloads the list.
 */
class FilterDialogListener private constructor(
    private val reset: Boolean,
    private val sharedPref: SharedPreferences,
    private val applyFilters: () -> Unit,
    private val sortSpinner: Spinner,
    private vararg val checkBoxes: CheckBox
) : DialogInterface.OnClickListener {

    /**
     * The five checkboxes must come in the order of the keys in onClick, shortest bucket first.
     */
    constructor(fragment: FavouritesFragment, spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox) :
            this(false, fragment.sharedPref, fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)
    constructor(spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox, fragment: FavouritesFragment) :
            this(true, fragment.sharedPref, fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)
    constructor(fragment: HistoryFragment, spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox) :
            this(false, fragment.sharedPref, fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)
    constructor(spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox, fragment: HistoryFragment) :
            this(true, fragment.sharedPref, fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)
    // The Workshops list keeps its preferences to itself: they are opened here from the same file.
    constructor(fragment: WorkshopsFragment, spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox) :
            this(false, prefs(fragment), fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)
    constructor(spinner: Spinner, c15: CheckBox, c1530: CheckBox, c3045: CheckBox, c4560: CheckBox, c60: CheckBox, fragment: WorkshopsFragment) :
            this(true, prefs(fragment), fragment::applyFilters, spinner, c15, c1530, c3045, c4560, c60)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (reset) {
            // Resetting also resets the dialog's own controls, so they show what is about to be
            // saved.
            sortSpinner.setSelection(0)
            checkBoxes.forEach { it.isChecked = false }
        }
        val editor = sharedPref.edit()
            .putString("sortBy", if (reset) "Name A - Z" else sortSpinner.selectedItem.toString())
        listOf("check15", "check1530", "check3045", "check4560", "check60")
            .forEachIndexed { i, key -> editor.putBoolean(key, checkBoxes[i].isChecked) }
        editor.apply()
        // Runs right after apply, without waiting for the disk write.
        applyFilters()
    }

    private companion object {
        /**
         * requireActivity throws if the Workshops fragment is detached when the listener is built.
         */
        fun prefs(fragment: WorkshopsFragment): SharedPreferences =
            fragment.requireActivity().getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)
    }
}
