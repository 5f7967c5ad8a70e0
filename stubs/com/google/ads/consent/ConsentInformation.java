/* Stand-in for the Google Consent SDK, which no registry here serves: only the members this app calls. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the consent status in the app's preferences: unknown until it is set. With no location service the
 * request's location always counts as in the EEA or unknown.
 */
public final class ConsentInformation {
    private static final String PREFERENCES = "consent_stand_in";
    private static final String STATUS = "status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers at once with the stored status and sends no request, unlike the real SDK, which
        // updates the status from a server first.
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
