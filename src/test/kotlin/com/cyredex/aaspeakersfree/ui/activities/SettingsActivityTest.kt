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
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.data.db.resetDatabase
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

const val STORE = "https://play.google.com/store/apps/details?id=com.example."

/** The settings screen as SettingsActivity shows it. */
fun SettingsActivity.settings() = supportFragmentManager.findFragmentById(android.R.id.content) as SettingsActivity.SettingsFragment

/** Clicks a preference and returns the activity it started. */
fun SettingsActivity.SettingsFragment.start(key: String): Intent {
    findPreference<Preference>(key)!!.performClick()
    return shadowOf(requireActivity()).nextStartedActivity
}

/** Checks the links the settings screen opens. */
fun assertLinks(fragment: SettingsActivity.SettingsFragment) {
    fragment.start("privacy_policy").let {
        assertEquals(Intent.ACTION_VIEW, it.action)
        assertEquals(fragment.getString(R.string.privacy_policy_url), it.dataString)
    }
    val chooser = fragment.start("share")
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals(STORE + "aaspeakersfree", send.getStringExtra(Intent.EXTRA_TEXT))
    fragment.start("paid_app").let { assertEquals(Intent.ACTION_VIEW to STORE + "aaspeakers", it.action to it.dataString) }
    fragment.start("rate_app").let { assertEquals(Intent.ACTION_VIEW to STORE + "aaspeakersfree", it.action to it.dataString) }
}

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = SpeakerDatabase.getInstance(app).openHelper.writableDatabase

    @After
    fun tearDown() = resetDatabase()

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().settings()

    private fun count(where: String) = db.query("SELECT COUNT(*) FROM SpeakerTable WHERE $where").use { it.moveToFirst(); it.getInt(0) }

    /** Clicks a clear preference and answers its "Are you sure?" dialog with [button]. */
    private fun answer(fragment: SettingsActivity.SettingsFragment, key: String, button: Int) {
        fragment.findPreference<Preference>(key)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    /** The clears run on GlobalScope: waits for their result a bounded time. */
    private fun eventually(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(check())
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
        Thread.sleep(200)
        assertEquals(listOf(2, 2, true), listOf(count("favouritesId > 0"), count("historyId > 0"), download.exists()))

        answer(fragment, "clear_favourites", BUTTON_POSITIVE)
        eventually { count("favouritesId > 0 OR isFavourite = 1") == 0 }
        assertEquals(2, count("historyId > 0"))
        answer(fragment, "clear_history", BUTTON_POSITIVE)
        eventually { count("historyId > 0") == 0 }
        assertTrue(download.exists())
        answer(fragment, "clear_downloads", BUTTON_POSITIVE)
        eventually { !download.exists() }
    }

    @Test
    fun linksStartTheirIntents() = assertLinks(settings())

    @Test
    fun consentFormFromSettingsSetsTheAdsChoice() {
        val info = ConsentInformation.getInstance(app)
        val fragment = settings()
        fragment.findPreference<Preference>("consent")!!.performClick()
        assertEquals(ConsentStatus.NON_PERSONALIZED, info.consentStatus)
        info.consentStatus = ConsentStatus.PERSONALIZED
        fragment.findPreference<Preference>("consent")!!.performClick()
        assertEquals(ConsentStatus.PERSONALIZED, info.consentStatus)
    }
}
