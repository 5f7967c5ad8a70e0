/*
 * Reacts to consent form events for the main activity. When the form has loaded, it shows the form
 * stored in the activity's consentForm field. When the form closes, it sets up personalized or
 * non-personalized ads on the activity according to the chosen status, unless the user picked the
 * ad-free option. Opening the form and form errors are only logged.
 */
package app.ui.listeners;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.cyredex.aaspeakersfree.ui.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

public final class ConsentFormCallback extends ConsentFormListener {
    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Unboxes the flag, so a null Boolean throws NullPointerException here.
        boolean adFree = userPrefersAdFree;
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        Logger.debug("Requesting Consent: onConsentFormClosed");
        // Choosing ad-free returns without setting up ads of either kind.
        if (adFree) {
            Logger.debug("Requesting Consent: User prefers AdFree");
            return;
        }
        Logger.debug("Requesting Consent: Requesting consent again");
        switch (consentStatus) {
            case NON_PERSONALIZED:
            // A still-unknown status is treated like a non-personalized choice.
            case UNKNOWN:
                MainActivity.showNonPersonalizedAds(this.activity);
                return;
            case PERSONALIZED:
                MainActivity.showPersonalizedAds(this.activity);
                return;
            // Any other status leaves ads untouched.
            default:
        }
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public void onConsentFormError(String errorDescription) {
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
        Logger.debug(Intrinsics.stringPlus("Requesting Consent: onConsentFormError. Error - ", errorDescription));
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public void onConsentFormLoaded() {
        Logger.debug("Requesting Consent: onConsentFormLoaded");
        MainActivity mainActivity = this.activity;
        // The form must already be stored in consentForm before loading finishes. Otherwise only
        // the "Not Showing" message is logged.
        if (mainActivity.consentForm == null) {
            Logger.debug("Consent form is null");
        }
        ConsentForm consentForm = mainActivity.consentForm;
        Object[] args = new Object[0];
        if (consentForm != null) {
            Logger.debug("Showing consent form", args);
            // The field is read again, and is shown only if it is still non-null.
            ConsentForm consentForm2 = mainActivity.consentForm;
            if (consentForm2 != null) {
                consentForm2.show();
                return;
            }
            return;
        }
        Logger.debug("Not Showing consent form", args);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public void onConsentFormOpened() {
        Logger.debug("Requesting Consent: onConsentFormOpened");
    }
}
