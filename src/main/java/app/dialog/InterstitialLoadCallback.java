package app.dialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.Logger2;

/**
 * Keeps BigBookFragment.mInterstitialAd in step with the outcome of the latest load.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final BigBookFragment owner;

    public InterstitialLoadCallback(BigBookFragment bigBookFragment) {
        this.owner = bigBookFragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Logger2.log(adError.message);
        // Cleared on failure so the fragment does not keep an ad from an earlier load.
        this.owner.mInterstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The callback delivers Object. Anything other than an InterstitialAd throws
        // ClassCastException.
        InterstitialAd interstitialAd2 = (InterstitialAd) interstitialAd;
        Logger2.log("Ad was loaded.");
        this.owner.mInterstitialAd = interstitialAd2;
    }
}
