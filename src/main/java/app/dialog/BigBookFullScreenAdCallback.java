/*
 * Reacts to the show lifecycle of BigBookFragment's interstitial. Dismissal and a failed show are
 * only logged, while a successful show sets the fragment's interstitialAd field to null. The
 * callback writes that field directly through owner.
 */
package app.dialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import logging.Logger;

/**
 * Full-screen callbacks for BigBookFragment's interstitial. Only a successful show changes state.
 */
public final class BigBookFullScreenAdCallback extends FullScreenContentCallback {
    public final BigBookFragment owner;

    public BigBookFullScreenAdCallback(BigBookFragment bigBookFragment) {
        this.owner = bigBookFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Logger.log("Ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show leaves interstitialAd set, so the same ad object stays with the fragment.
        Logger.log("Ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.log("Ad showed fullscreen content.");
        // Cleared once shown, so a loaded ad is shown at most once. A new load is needed before
        // the next show.
        this.owner.interstitialAd = null;
    }
}
