/*
 * Listens for the settings screen's consent form and stores the resulting ads choice with the
 * consent SDK.
 */
package com.cyredex.aaspeakersfree.ui.activities

import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * The settings screen's consent form listener: shows the form once it has loaded and, when it closes,
 * keeps the ads choice as the main screen does (personalised stays, anything else is non-personalised).
 */
class SettingsConsentFormCallback(private val fragment: SettingsActivity.SettingsFragment) : ConsentFormListener() {

    override fun onConsentFormLoaded() {
        // Does nothing if consentForm has not been set yet.
        fragment.consentForm?.show()
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
        // A null status is made non-personalised too.
        val status = if (consentStatus == ConsentStatus.PERSONALIZED) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED
        // requireContext throws if the fragment is no longer attached when the form closes.
        ConsentInformation.getInstance(fragment.requireContext()).setConsentStatus(status)
    }
}
