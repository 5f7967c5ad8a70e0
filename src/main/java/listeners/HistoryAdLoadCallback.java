package listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.cyredex.aaspeakersfree.ui.history.HistoryFragment;

import logging.Logger2;

public final class HistoryAdLoadCallback extends InterstitialAdLoadCallback {
    public final HistoryFragment fragment;

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Logger2.log(adError.getMessage());
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Logger2.log("Ad was loaded.");
        fragment.interstitialAd = interstitialAd;
    }

    public HistoryAdLoadCallback(HistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
