package listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment;

import logging.Logger2;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final FavouritesFragment fragment;

    public InterstitialCallback(FavouritesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Logger2.log("Ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Logger2.log("Ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger2.log("Ad showed fullscreen content.");
        fragment.interstitialAd = null;
    }
}
