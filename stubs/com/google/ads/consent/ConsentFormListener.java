/* Stand-in for the Google Consent SDK, which no registry here serves: only the members this app calls. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
