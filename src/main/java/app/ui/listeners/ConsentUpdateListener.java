/*
 * Handles the result of a consent-information update for the main activity. A personalized or
 * non-personalized status goes straight to the matching ad setup. An unknown status from the EEA
 * or an unknown location instead builds a form offering both ad options, stores it in the
 * activity's consentForm field and loads it; ConsentFormCallback then shows the form and handles
 * its outcome. Outside the EEA, an unknown status leads to personalized ads.
 */
package app.ui.listeners;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.cyredex.aaspeakersfree.R;
import com.cyredex.aaspeakersfree.ui.activities.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

public final class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        switch (consentStatus) {
            case NON_PERSONALIZED:
                Logger.debug("Showing Non-Personalized ads");
                MainActivity.showNonPersonalizedAds(this.activity);
                return;
            case UNKNOWN:
                Logger.debug("Requesting Consent");
                // The consent form is only built when the request location is in the EEA or cannot
                // be determined.
                if (ConsentInformation.getInstance(this.activity.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    MainActivity mainActivity = this.activity;
                    Objects.requireNonNull(mainActivity);
                    URL privacyUrl = null;
                    try {
                        // If the URL in resources is malformed, the stack trace is printed and
                        // privacyUrl stays null, which is still passed to the builder.
                        privacyUrl = new URL(mainActivity.getString(R.string.privacy_policy_url));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(mainActivity, privacyUrl);
                    consentFormBuilder.withListener(new ConsentFormCallback(mainActivity));
                    consentFormBuilder.withPersonalizedAdsOption();
                    consentFormBuilder.withNonPersonalizedAdsOption();
                    ConsentForm consentForm = consentFormBuilder.build();
                    // The form is stored before load() so that
                    // ConsentFormCallback.onConsentFormLoaded can find it and show it.
                    mainActivity.consentForm = consentForm;
                    consentForm.load();
                    return;
                }
                // An unknown status outside the EEA goes straight to personalized ads.
                MainActivity.showPersonalizedAds(this.activity);
                return;
            case PERSONALIZED:
                Logger.debug("Showing Personalized ads");
                MainActivity.showPersonalizedAds(this.activity);
                return;
            default:
        }
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // A failed update is only null-checked, so no ads are set up on this path.
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
    }
}
