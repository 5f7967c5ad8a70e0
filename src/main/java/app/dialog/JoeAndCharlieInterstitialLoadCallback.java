/*
 * Stores the outcome of an interstitial load in JoeAndCharlieFragment's interstitialAd field: the
 * loaded ad on success, null on failure. It works with JoeAndCharlieFullScreenAdCallback, which
 * clears the same field after a show.
 */
package app.dialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import logging.Logger;

/**
 * Keeps JoeAndCharlieFragment.interstitialAd in step with the outcome of the latest load.
 */
public final class JoeAndCharlieInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final JoeAndCharlieFragment owner;

    public JoeAndCharlieInterstitialLoadCallback(JoeAndCharlieFragment joeAndCharlieFragment) {
        this.owner = joeAndCharlieFragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Only the message text of the error is logged.
        Logger.log(adError.message);
        // Cleared on failure so the fragment does not keep an ad from an earlier load.
        this.owner.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAd interstitialAd2 = (InterstitialAd) interstitialAd;
        Logger.log("Ad was loaded.");
        // Overwrites any ad an earlier load stored.
        this.owner.interstitialAd = interstitialAd2;
    }
}
