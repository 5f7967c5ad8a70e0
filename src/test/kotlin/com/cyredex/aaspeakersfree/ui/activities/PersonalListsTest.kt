/*
 * Robolectric tests for the Favourites, History and Downloads screens reached through the bottom
 * navigation. Each test seeds talks with insertTalk and DAO calls, or with files in filesDir, then
 * open() selects the screen and waits for exactly the expected number of rows. A delete removes
 * the row at once and shows a snackbar with an undo action. letSnackbarGo advances looper time
 * until the snackbar has gone, after which the database or file state is checked through count()
 * or the file system.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.data.db.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalListsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every use goes through getInstance instead of holding one DAO for the whole
     * class.
     */
    private val dao get() = SpeakerDatabase.getInstance(app).speakerDao()
    /**
     * Builds the same url that insertTalk stores for section "ws", so DAO calls keyed by url find
     * the inserted rows.
     */
    private val url = { name: String -> "http://203.0.113.10/aa/ws/${name.replace(" ", "%20")}.mp3" }

    @After
    fun tearDown() = resetDatabase()

    /**
     * The where text is spliced into the query as written.
     */
    private fun count(where: String) = SpeakerDatabase.getInstance(app).openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM SpeakerTable WHERE $where").use { it.moveToFirst(); it.getInt(0) }

    /** Starts the app, opens a bottom-navigation screen and waits for its list. */
    private fun open(item: Int, rows: Int): Pair<MainActivity, RecyclerView> {
        // Builds the activity, switches the bottom navigation to the given item and idles the
        // looper so the fragment transaction is done. The screen's list is taken as the first
        // child of the container fragment's root view.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.bottomNavigation.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.container) as Fragment
        val list = (screen.requireView() as android.view.ViewGroup).getChildAt(0) as RecyclerView
        // Without an item animator, removed rows leave childCount at once, so titles() reflects a
        // delete immediately.
        list.itemAnimator = null
        // A missing adapter counts as -1, so even a wait for zero rows waits until the adapter is
        // attached.
        waitFor { (list.adapter?.itemCount ?: -1) == rows }
        return activity to list
    }

    private fun titles(list: RecyclerView) = list.rows().map { it.substringBefore("|") }

    private fun snackbarAction(activity: MainActivity): View {
        // Idling lets the snackbar show, so its action view can be found.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById(com.google.android.material.R.id.snackbar_action)
    }

    /**
     * Five seconds of looper time is enough for the snackbar to time out and dismiss.
     */
    private fun letSnackbarGo() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    @Test
    fun favouritesInTheOrderAddedWithUndoAndDeleteAll() {
        // Favourites are added in a non-alphabetical order, so the list is shown in the order they
        // were added, not by name.
        listOf("Beta", "Alpha", "Gamma").forEach { insertTalk(it, "ws", 1000); dao.addToFavourites(url(it)) }
        val (activity, list) = open(R.id.navigation_favourites, 3)
        assertEquals(listOf("Beta", "Alpha", "Gamma"), titles(list))

        // Removing Alpha updates the list at once. It shows no toast, because a snackbar is shown
        // instead.
        list.getChildAt(1).findViewById<View>(R.id.favourites_list_checked).performClick()
        assertEquals(listOf("Beta", "Gamma"), titles(list))
        assertTrue(ShadowToast.shownToastCount() == 0)
        // Undo puts Alpha back in its old place, and all three rows still hold a favouritesId.
        snackbarAction(activity).performClick()
        letSnackbarGo()
        assertEquals(listOf("Beta", "Alpha", "Gamma"), titles(list))
        assertEquals(3, count("favouritesId > 0"))

        list.getChildAt(0).findViewById<View>(R.id.favourites_list_checked).performClick()
        letSnackbarGo()
        // The database change shows only after the snackbar has gone.
        waitFor { count("favouritesId > 0") == 2 }

        shadowOf(activity).clickMenuItem(R.id.action_delete_all_favourites)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        // Delete all, once confirmed, clears both favourite columns on every row.
        assertEquals(0, count("favouritesId > 0 OR isFavourite = 1"))
    }

    @Test
    fun historyInTheOrderOpenedWithUndoAndClear() {
        // Beta is opened first, so the history order puts it above Alpha.
        listOf("Beta", "Alpha").forEach { insertTalk(it, "ws", 1000); dao.addHistory(url(it)) }
        val (activity, list) = open(R.id.navigation_history, 2)
        assertEquals(listOf("Beta", "Alpha"), titles(list))

        list.getChildAt(0).findViewById<View>(R.id.history_delete_button).performClick()
        assertEquals(listOf("Alpha"), titles(list))
        snackbarAction(activity).performClick()
        letSnackbarGo()
        assertEquals(listOf("Beta", "Alpha"), titles(list))
        assertEquals(2, count("historyId > 0"))

        // Deletes Alpha, the second row, so Beta alone remains in history.
        list.getChildAt(1).findViewById<View>(R.id.history_delete_button).performClick()
        letSnackbarGo()
        waitFor { count("historyId > 0") == 1 }

        shadowOf(activity).clickMenuItem(R.id.action_clear_history)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun downloadsListTheFilesAndDeleteThem() {
        // Only Beta and Alpha have files, so the Downloads list shows two of the three talks, in
        // name order.
        listOf("Beta", "Alpha", "Gamma").forEach { insertTalk(it, "ws", 1000) }
        File(app.filesDir, "Beta.mp3").writeText("b")
        File(app.filesDir, "Alpha.mp3").writeText("a")
        val (_, list) = open(R.id.navigation_downloads, 2)
        assertEquals(listOf("Alpha", "Beta"), titles(list))

        list.getChildAt(0).findViewById<View>(R.id.history_delete_button).performClick()
        letSnackbarGo()
        assertFalse(File(app.filesDir, "Alpha.mp3").exists())
        // The test removes Beta's file behind the screen's back, so the screen's own delete fails
        // and a toast reports it.
        assertTrue(File(app.filesDir, "Beta.mp3").delete())
        list.getChildAt(0).findViewById<View>(R.id.history_delete_button).performClick()
        letSnackbarGo()
        assertEquals("failed to delete file", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchHeartAndPlayerWorkOnTheseLists() {
        // Both talks are in history and in favourites, so the heart on a history row starts
        // checked.
        listOf("Beta", "Alpha").forEach { insertTalk(it, "ws", 1000); dao.addHistory(url(it)); dao.addToFavourites(url(it)) }
        val (activity, list) = open(R.id.navigation_history, 2)
        val search = shadowOf(activity).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("alp", false)
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Alpha"), titles(list))

        // The heart works on the filtered row: Alpha is removed and Beta keeps its favourite.
        list.getChildAt(0).findViewById<View>(R.id.favourites_list_checked).performClick()
        assertEquals("Alpha removed from favourites", ShadowToast.getTextOfLatestToast())
        waitFor { count("favouritesId > 0") == 1 }

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("Alpha", intent.getParcelableExtra<model.Track>("parcelable_track_key")!!.name)
        // A talk opened from History tells the player so with this flag.
        assertTrue(intent.getBooleanExtra("FROM_HISTORY_KEY", false))
    }
}
