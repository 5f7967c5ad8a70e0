/*
 * Robolectric tests that drive MainActivity's five tab lists, its sort and filter dialog, search,
 * favourite heart, talk taps that open the player and the settings item. Each test writes talks
 * straight into SpeakerTable with insertTalk, builds the activity with start() and checks what the
 * lists show. The lists load on a background thread, so every check goes through waitFor, which
 * keeps idling the main looper until the expected state appears. list() finds a fragment's
 * RecyclerView and waits for it to fill, and rows() reads each row as plain
 * "title|subtitle|duration" strings. resetDatabase runs after each test so inserted rows do not
 * carry over.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dialog.BigBookFragment
import app.dialog.SingleSpeakersFragment
import app.dialog.StepsAndTraditionsFragment
import app.dialog.WorkshopsFragment
import app.listeners.SpeakerRecyclerViewAdapter
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.data.db.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Idles the main looper until the condition holds (the lists load on a background thread). */
fun waitFor(condition: () -> Boolean) {
    // The deadline is ten seconds of wall-clock time, not looper time, because the work being
    // waited on runs on a real background thread.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        // Idling delivers whatever the background thread has posted to the main thread. The short
        // sleep then gives that thread time to make progress before the condition is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // The condition is checked once more, so a timeout fails the test with "timed out" instead of
    // returning quietly.
    assertTrue("timed out", condition())
}

/** The rows a list shows, as "title|subtitle|duration". */
fun RecyclerView.rows(): List<String> {
    // Robolectric does not lay out views by itself. Measuring and laying out into a tall 1080 by
    // 20000 box lets the adapter bind the rows of these small lists as children, so childCount
    // counts the rows shown.
    measure(0, 0); layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it) }.map { row ->
        listOf(R.id.speaker_title, R.id.speaker_sub_title, R.id.speaker_duration)
            .joinToString("|") { row.findViewById<TextView>(it).text }
    }
}

/**
 * Writes the row with raw SQL through Room's open helper, bypassing the DAO. Spaces in the name
 * become %20 in the url, and the day of dateadded is seconds % 9 + 1, so talks differ in date. The
 * stored duration is unpadded minutes and seconds: 1500 gives "25:0". isNew is 1 only for the "bb"
 * section, which is why the Big Book row later shows its new icon.
 */
fun insertTalk(name: String, section: String, seconds: Int, year: String = "2000") =
    SpeakerDatabase.getInstance(ApplicationProvider.getApplicationContext()).openHelper.writableDatabase.execSQL(
        "INSERT INTO SpeakerTable (name, description, url, dateadded, section, duration, seconds, yearrecorded, isNew) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        arrayOf(name, "about $name", "http://203.0.113.10/aa/$section/${name.replace(" ", "%20")}.mp3", "2021-01-0${seconds % 9 + 1}",
            section, "${seconds / 60}:${seconds % 60}", seconds, year, if (section == "bb") 1 else 0))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    // Assigned only in start(), so a test must call start() before using it.
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = resetDatabase()

    private fun start(): MainActivity {
        // setup() takes the activity through create, start and resume, so the fragments and
        // options menu exist when start() returns.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    // single() throws if no fragment of type T is attached, or more than one is. A test must
    // therefore move the pager to that tab, and wait, before asking for a fragment other than
    // Single Speakers.
    private inline fun <reified T : Fragment> MainActivity.fragment(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun list(fragment: Fragment): RecyclerView {
        // A fragment holds exactly one of the five list ids, so the first id its view contains
        // picks that fragment's list.
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(
            listOf(R.id.recycler_view_ss, R.id.recycler_view_jc, R.id.recycler_view_big_book, R.id.recycler_view_12_and_12,
                R.id.recycler_view_workshops).first { fragment.requireView().findViewById<View>(it) != null })
        // Waits for at least one item, so list() cannot be used on a list that is expected to stay
        // empty.
        waitFor { (recyclerView.adapter?.itemCount ?: 0) > 0 }
        return recyclerView
    }

    @Test
    fun theFiveTabsShowTheirSectionsTalks() {
        // No Single Speakers talk is inserted. The first assertion on that tab expects a row for
        // "Aldo V." from rows the database already holds.
        insertTalk("Chapter 05 - How It Works", "bb", 1500)
        insertTalk("Preface", "bb", 700)
        insertTalk("JC 01 Intro", "jc", 2000)
        insertTalk("Step 1", "st", 3000)
        insertTalk("Sponsorship", "ws", 4000)
        val activity = start()
        // The tab titles are checked in pager order, and the indexes used below depend on that
        // order.
        assertEquals(listOf("Single Speakers", "Joe and Charlie", "Big Book", "12 Steps & 12 Traditions", "Workshops"),
            (0 until 5).map { activity.binding.tabs.getTabAt(it)!!.text.toString() })
        val ss = list(activity.fragment<SingleSpeakersFragment>()).rows()
        assertTrue(ss.first(), ss.first().startsWith("Aldo V.|Aldo V. from Atlanta"))
        // The expected durations come from seconds, with minutes not rolled into hours: 2000 s
        // shows 33:20, 3000 s shows 50:00 and 4000 s shows 66:40.
        for ((tab, expected) in listOf(1 to "JC 01 Intro|about JC 01 Intro|33:20", 3 to "Step 1|about Step 1|50:00", 4 to "Sponsorship|about Sponsorship|66:40")) {
            activity.binding.viewPager.currentItem = tab
            // The pager creates fragments only as their pages are reached, so this waits until
            // more than `tab` fragments are attached.
            waitFor { activity.supportFragmentManager.fragments.size > tab }
            // The id list starts at the Joe and Charlie list, so index tab - 1 is the list id for
            // `tab`. Tab 2 is Big Book, which this loop also passes through; its two rows and
            // icons are checked separately below.
            val fragment = activity.supportFragmentManager.fragments.first { (it.view?.findViewById<View>(listOf(R.id.recycler_view_jc, R.id.recycler_view_big_book, R.id.recycler_view_12_and_12, R.id.recycler_view_workshops)[tab - 1])) != null }
            assertEquals(listOf(expected), list(fragment).rows())
        }
        activity.binding.viewPager.currentItem = 2
        waitFor { activity.supportFragmentManager.fragments.any { it is BigBookFragment } }
        val bb = list(activity.fragment<BigBookFragment>())
        // Preface is listed first, although it was inserted second and would sort after "Chapter"
        // by name.
        assertEquals(listOf("Preface|about Preface|11:40", "Chapter 05 - How It Works|about Chapter 05 - How It Works|25:00"), bb.rows())
        val row = bb.getChildAt(0)
        // The row's talk is in section "bb", so insertTalk stored isNew = 1 and the new icon
        // shows. It is not a favourite, so only the unchecked heart is visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.is_new_icon).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.favourites_list_unchecked).visibility)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.favourites_list_checked).visibility)
    }

    @Test
    fun sortFilterDialogSavesResetsAndCancels() {
        // The three talks last 10:00, 33:20 and 66:40. Sorted by name by default, they read
        // Forward, Step 1, Step 2.
        insertTalk("Step 2", "st", 600)
        insertTalk("Step 1", "st", 2000)
        insertTalk("Forward", "st", 4000)
        val activity = start()
        activity.binding.viewPager.currentItem = 3
        waitFor { activity.supportFragmentManager.fragments.any { it is StepsAndTraditionsFragment } }
        val fragment = activity.fragment<StepsAndTraditionsFragment>()
        val titles = { list(fragment).rows().map { it.substringBefore("|") } }
        assertEquals(listOf("Forward", "Step 1", "Step 2"), titles())
        // The sort and filter choices are read back from this preferences file to confirm what the
        // dialog saved.
        val prefs = app.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)

        fun openDialog(): android.app.AlertDialog {
            // Calls the fragment's handler directly with the activity's filter item. The assertion
            // requires the fragment to report the item as handled.
            assertTrue(fragment.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.action_filter)))
            return ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        }
        var dialog = openDialog()
        // Spinner position 3 is saved as "Duration Long - Short". With the 15 and 60 boxes
        // checked, Forward (66:40) and Step 2 (10:00) stay and Step 1 (33:20) is hidden, longest
        // first.
        dialog.findViewById<Spinner>(R.id.sort_spinner).setSelection(3)
        dialog.findViewById<CheckBox>(R.id.checkbox15).isChecked = true
        dialog.findViewById<CheckBox>(R.id.checkbox60).isChecked = true
        // Idling lets the work queued by the positive button run before the saved preference is
        // read.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("Duration Long - Short", prefs.getString("sortBy", null))
        waitFor { titles() == listOf("Forward", "Step 2") }

        dialog = openDialog()
        // Reopening shows the saved choices, not the defaults.
        assertEquals(3, dialog.findViewById<Spinner>(R.id.sort_spinner).selectedItemPosition)
        assertTrue(dialog.findViewById<CheckBox>(R.id.checkbox60).isChecked)
        dialog.findViewById<Spinner>(R.id.sort_spinner).setSelection(1)
        // Cancel discards the spinner change, so the saved sort is still the duration one.
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("Duration Long - Short", prefs.getString("sortBy", null))

        // The neutral button resets the sort to "Name A - Z" and clears both boxes, so all three
        // talks return in name order.
        openDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("Name A - Z", prefs.getString("sortBy", null))
        assertTrue(!prefs.getBoolean("check15", true) && !prefs.getBoolean("check60", true))
        waitFor { titles() == listOf("Forward", "Step 1", "Step 2") }
        (shadowOf(activity).optionsMenu.findItem(R.id.action_search).actionView as SearchView).setQuery("step", false)
        // Lowercase "step" matches "Step 1" and "Step 2", so the search ignores case.
        waitFor { titles() == listOf("Step 1", "Step 2") }
    }

    @Test
    fun searchFiltersTheListByTitle() {
        // A talk with no title is listed and matches no search.
        SpeakerDatabase.getInstance(app).openHelper.writableDatabase.execSQL("INSERT INTO SpeakerTable (url, section, duration, seconds) VALUES (?, ?, ?, ?)",
            arrayOf("http://203.0.113.10/aa/ss/untitled.mp3", "ss", "1:00", 60))
        // The untitled row inserted above counts in the full list.
        val activity = start()
        val recyclerView = list(activity.fragment<SingleSpeakersFragment>())
        val all = recyclerView.adapter!!.itemCount
        val search = shadowOf(activity).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("zoltan", false)
        // Lowercase "zoltan" finds the single talk titled "Zoltan F.".
        waitFor { recyclerView.adapter!!.itemCount == 1 }
        assertTrue(recyclerView.rows().single().startsWith("Zoltan F.|"))
        search.setQuery("", false)
        // Clearing the query restores every row, the untitled one included.
        waitFor { recyclerView.adapter!!.itemCount == all }
    }

    @Test
    fun theHeartAddsAndRemovesAFavourite() {
        val activity = start()
        val recyclerView = list(activity.fragment<SingleSpeakersFragment>())
        // Lays out the list so that child 0 exists to be clicked.
        recyclerView.rows()
        val row = recyclerView.getChildAt(0)
        val dao = SpeakerDatabase.getInstance(app).openHelper.readableDatabase
        // A talk counts as a favourite only when both columns are set: isFavourite = 1 and a
        // positive favouritesId.
        val favourites = { dao.query("SELECT COUNT(*) FROM SpeakerTable WHERE isFavourite = 1 AND favouritesId > 0").use { it.moveToFirst(); it.getInt(0) } }
        // The heart switches and the toast shows at once. The database write is asynchronous, so
        // the count is awaited separately.
        row.findViewById<View>(R.id.favourites_list_unchecked).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.favourites_list_checked).visibility)
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" added to favourites"))
        waitFor { favourites() == 1 }
        row.findViewById<View>(R.id.favourites_list_checked).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" removed from favourites"))
        waitFor { favourites() == 0 }
    }

    @Test
    fun tappingATalkOpensThePlayerSometimesAfterAnAd() {
        insertTalk("Sponsorship", "ws", 4000)
        val dao = SpeakerDatabase.getInstance(app).speakerDao()
        val activity = start()
        val fragment = activity.fragment<SingleSpeakersFragment>()
        var recyclerView = list(fragment)
        val first = (recyclerView.adapter as SpeakerRecyclerViewAdapter).filteredSpeakers[0]
        // Stores a saved position of 4242 for the first talk. applyFilters reloads the list so the
        // adapter item carries it, and the list is fetched again after the reload.
        dao.updatePosition(first.id, 4242L)
        fragment.applyFilters()
        waitFor { (fragment.speakerAdapter!!.filteredSpeakers[0].trackPosition ?: 0) == 4242 }
        recyclerView = list(fragment)
        // The mini player's player: playing before the ad, paused while it is up, playing after it.
        val player = com.google.android.exoplayer2.ExoPlayer.Builder(app).build()
        // playWhenReady is set before the listener is added, so the list records only the changes
        // the ad causes.
        player.playWhenReady = true
        val playWhenReady = mutableListOf<Boolean>()
        player.addListener(object : com.google.android.exoplayer2.Player.Listener {
            override fun onPlayWhenReadyChanged(value: Boolean, reason: Int) { playWhenReady.add(value) }
        })
        activity.binding.playerView.player = player
        var sawAd = false
        // An ad shows only on some taps, so this taps up to 80 times. Each tap waits for an ad to
        // load and checks that the intent carries the talk and its 4242 position. An ad that was
        // shown leaves interstitialAd null afterwards, which ends the loop.
        repeat(80) {
            if (sawAd) return@repeat
            waitFor { fragment.interstitialAd != null }
            recyclerView.rows()
            recyclerView.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
            assertEquals(first.name, intent.getParcelableExtra<model.Track>("parcelable_track_key")!!.name)
            assertEquals(4242L, intent.getLongExtra("SEEK_TO_POSITION_KEY", 0))
            if (fragment.interstitialAd == null) sawAd = true else return@repeat
        }
        assertTrue(sawAd)
        // Exactly one pause while the ad was up and one resume after it.
        assertEquals(listOf(false, true), playWhenReady)
        // The Workshops list shows its own ad, which pauses and resumes the player the same way.
        activity.binding.viewPager.currentItem = 4
        waitFor { activity.supportFragmentManager.fragments.any { it is WorkshopsFragment } }
        val workshops = list(activity.fragment<WorkshopsFragment>())
        // The loop stops once a third change, the Workshops ad's pause, is recorded. The final
        // assertion then also requires the resume that follows it.
        repeat(80) {
            if (playWhenReady.size > 2) return@repeat
            workshops.rows()
            workshops.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Sponsorship", shadowOf(activity).nextStartedActivity.getParcelableExtra<model.Track>("parcelable_track_key")!!.name)
        }
        assertEquals(listOf(false, true, false, true), playWhenReady)
        player.release()
    }

    @Test
    fun theSettingsItemOpensSettings() {
        val activity = start()
        // Waits for the first list, so the activity has finished loading before its menu is used.
        list(activity.fragment<SingleSpeakersFragment>())
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
