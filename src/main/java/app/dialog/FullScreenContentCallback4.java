package app.dialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import logging.Logger2;

public final class FullScreenContentCallback4 extends FullScreenContentCallback {
    public final StepsAndTraditionsFragment fragment;

    public FullScreenContentCallback4(StepsAndTraditionsFragment fragment) {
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
