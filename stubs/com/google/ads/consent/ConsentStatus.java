/* Stand-in for the Google Consent SDK, which no registry here serves: only the members this app calls. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
