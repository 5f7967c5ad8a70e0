package listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.cyredex.aaspeakersfree.ui.history.HistoryFragment;

import logging.Logger2;

public final class HistoryFullScreenCallback extends FullScreenContentCallback {
    public final HistoryFragment fragment;

    public HistoryFullScreenCallback(HistoryFragment fragment) {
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
