/* Stand-in for the AdMob mediation adapter, which no registry here serves: it names the adapter's extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
