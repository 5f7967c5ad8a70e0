/*
 * Writes the result of an interstitial ad load to the given DownloadsFragment's interstitialAd
 * field. A loaded ad is stored; a failure logs the error message and stores null.
 */
package app.downloads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment;

import logging.Logger;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final DownloadsFragment fragment;

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Logger.log(adError.getMessage());
        // Setting null on failure means the field never keeps an older ad after a later load
        // fails.
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Logger.log("Ad was loaded.");
        fragment.interstitialAd = interstitialAd;
    }

    public InterstitialLoadCallback(DownloadsFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
