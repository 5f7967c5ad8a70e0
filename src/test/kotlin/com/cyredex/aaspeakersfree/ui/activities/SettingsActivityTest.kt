/*
 * Robolectric tests that reach the settings screen the way a user does and check what each
 * preference does. Every test goes through settings(), which builds MainActivity with main(),
 * clicks the settings item and builds SettingsActivity from the intent MainActivity recorded.
 * Tests seed SpeakerTable directly through the writable database. They act through click, start
 * and answer, then read the results back with count, the started intents or the consent status.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.app.Application
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.dialog.SingleSpeakersFragment
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.data.db.resetDatabase
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings jobs as the user reaches them: MainActivity, its settings menu item, the SettingsActivity it starts. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = SpeakerDatabase.getInstance(app).openHelper.writableDatabase
    /**
     * Each read builds a new ConsentInformation, but the status sits in shared preferences, so a
     * value set through one is seen by the next and by the app.
     */
    private val consent get() = ConsentInformation.getInstance(app)
    /**
     * Expected store links are this prefix plus a package suffix: aaspeakersfree for this app's
     * listing and aaspeakers for the paid one.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.example."

    @After
    fun tearDown() = resetDatabase()

    /**
     * Builds and sets up MainActivity, then waits until the one SingleSpeakersFragment's adapter
     * has a row. A null adapter counts as zero, and single() throws unless exactly one such
     * fragment is attached.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        waitFor { (main.supportFragmentManager.fragments.filterIsInstance<SingleSpeakersFragment>().single().speakerAdapter?.itemCount ?: 0) > 0 }
    }

    private fun settings(): SettingsActivity.SettingsFragment {
        val main = main()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // The menu click only records the start intent, so SettingsActivity is built from that
        // intent and starts with whatever MainActivity put in it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        return settings.supportFragmentManager.findFragmentById(android.R.id.content) as SettingsActivity.SettingsFragment
    }

    private fun SettingsActivity.SettingsFragment.click(key: String) = findPreference<Preference>(key)!!.performClick()

    /**
     * nextStartedActivity removes the intent it returns, so each call reads the intent its own
     * click started, not an earlier one.
     */
    private fun SettingsActivity.SettingsFragment.start(key: String): Intent = click(key).let { shadowOf(requireActivity()).nextStartedActivity }

    /**
     * The condition is pasted into the SQL, so count("historyId > 0") counts rows with a history
     * position; use closes the cursor.
     */
    private fun count(where: String) = db.query("SELECT COUNT(*) FROM SpeakerTable WHERE $where").use { it.moveToFirst(); it.getInt(0) }

    /** Clicks a clear preference and answers its "Are you sure?" dialog with [button]. */
    private fun answer(fragment: SettingsActivity.SettingsFragment, key: String, button: Int) {
        fragment.click(key)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(button).performClick()
        // Runs the work the button posted on the main looper, including the dismissal, before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun clearsAskFirstAndEmptyOnlyTheirList() {
        val dao = SpeakerDatabase.getInstance(app).speakerDao()
        for (n in 1..2) {
            val url = "http://203.0.113.10/aa/ss/Talk$n.mp3"
            db.execSQL("INSERT INTO SpeakerTable (name, url, section, seconds) VALUES (?, ?, 'ss', 600)", arrayOf("Talk $n", url))
            dao.addToFavourites(url)
            dao.addHistory(url)
        }
        val download = File(app.filesDir, "Talk1.mp3").apply { writeText("x") }
        val fragment = settings()
        for (key in listOf("clear_favourites", "clear_history", "clear_downloads")) answer(fragment, key, BUTTON_NEGATIVE)
        // A fixed pause lets any background work the cancelled clicks started run before the
        // counts are read.
        Thread.sleep(200)
        assertEquals(listOf(2, 2, true), listOf(count("favouritesId > 0"), count("historyId > 0"), download.exists()))

        // Confirming one list at a time: each check after it shows the other lists were left
        // alone, e.g. history is still 2 after favourites are cleared.
        answer(fragment, "clear_favourites", BUTTON_POSITIVE)
        waitFor { count("favouritesId > 0 OR isFavourite = 1") == 0 }
        assertEquals(2, count("historyId > 0"))
        answer(fragment, "clear_history", BUTTON_POSITIVE)
        waitFor { count("historyId > 0") == 0 }
        assertTrue(download.exists())
        answer(fragment, "clear_downloads", BUTTON_POSITIVE)
        waitFor { !download.exists() }
    }

    @Test
    fun linksStartTheirIntents() {
        val fragment = settings()
        fragment.start("privacy_policy").let {
            assertEquals(Intent.ACTION_VIEW to fragment.getString(R.string.privacy_policy_url), it.action to it.dataString)
        }
        // Sharing goes through a chooser; the send intent sits in its EXTRA_INTENT and carries the
        // free app's store link as text.
        val chooser = fragment.start("share")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to store + "aaspeakersfree", send.action to send.getStringExtra(Intent.EXTRA_TEXT))
        fragment.start("paid_app").let { assertEquals(Intent.ACTION_VIEW to store + "aaspeakers", it.action to it.dataString) }
        fragment.start("rate_app").let { assertEquals(Intent.ACTION_VIEW to store + "aaspeakersfree", it.action to it.dataString) }
    }

    @Test
    fun consentFormFromSettingsSetsTheAdsChoice() {
        val fragment = settings()
        // The status is set before the click because the stub form closes at once with the stored
        // status. UNKNOWN must come out as NON_PERSONALIZED, and a stored PERSONALIZED must be
        // kept.
        consent.consentStatus = ConsentStatus.UNKNOWN
        fragment.click("consent")
        assertNotNull(fragment.consentForm)
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.consentStatus)
        consent.consentStatus = ConsentStatus.PERSONALIZED
        fragment.click("consent")
        assertEquals(ConsentStatus.PERSONALIZED, consent.consentStatus)
    }

    @Test
    fun firstStartShowsTheConsentFormAndAppliesItsChoice() {
        assertEquals(ConsentStatus.UNKNOWN, consent.consentStatus)
        assertNotNull(main().consentForm)
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.consentStatus)
        consent.consentStatus = ConsentStatus.PERSONALIZED
        // Once a status is chosen, a new MainActivity shows no form and leaves the choice alone.
        assertNull(main().consentForm)
        assertEquals(ConsentStatus.PERSONALIZED, consent.consentStatus)
    }
}
