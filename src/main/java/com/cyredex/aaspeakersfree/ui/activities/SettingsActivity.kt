/*
 * Shows the settings screen: the activity puts SettingsFragment into its content area. The
 * fragment loads root_preferences and gives each preference key a click listener. There are two
 * listener types, each taking the fragment and an index, so one type handles several keys.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ui.listeners.SettingsActionListener
import app.ui.listeners.SettingsPreferenceListener
import com.cyredex.aaspeakersfree.R
import com.google.ads.consent.ConsentForm

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and replacing again would build a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
        // Shows the up arrow in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        /** Set by the consent preference before load(), so SettingsConsentFormCallback can show it. */
        @JvmField
        var consentForm: ConsentForm? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            // Every key must exist in root_preferences, or findPreference returns null and !!
            // throws. The same index means different actions in the two listener types.
            mapOf(
                "clear_favourites" to SettingsPreferenceListener(this, 0),
                "clear_history" to SettingsActionListener(this, 1),
                "clear_downloads" to SettingsActionListener(this, 0),
                "privacy_policy" to SettingsPreferenceListener(this, 1),
                "consent" to SettingsPreferenceListener(this, 2),
                "share" to SettingsPreferenceListener(this, 3),
                "paid_app" to SettingsActionListener(this, 2),
                "rate_app" to SettingsActionListener(this, 3),
            ).forEach { (key, listener) -> findPreference<Preference>(key)!!.onPreferenceClickListener = listener }
        }
    }
}
