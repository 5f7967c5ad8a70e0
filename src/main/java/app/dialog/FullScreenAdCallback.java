package app.dialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import logging.Logger2;

/**
 * Full-screen callbacks for BigBookFragment's interstitial. Only a successful show changes state.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    public final BigBookFragment owner;

    public FullScreenAdCallback(BigBookFragment bigBookFragment) {
        this.owner = bigBookFragment;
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
        // Cleared once shown, so a loaded ad is shown at most once. A new load is needed before
        // the next show.
        this.owner.mInterstitialAd = null;
    }
}
