package listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment;

import logging.Logger2;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final FavouritesFragment fragment;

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

    public AdLoadCallback(FavouritesFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
