/*
 * Logs each full-screen ad event for a DownloadsFragment. Once the ad has shown, it clears the
 * fragment's interstitialAd field, so the fragment no longer holds the ad that was just displayed.
 */
package app.downloads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment;

import logging.Logger;

public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final DownloadsFragment fragment;

    public InterstitialContentCallback(DownloadsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Logger.log("Ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Logger.log("Ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.log("Ad showed fullscreen content.");
        // The field is cleared only here. Dismissal and a failure to show leave the field as it
        // was.
        fragment.interstitialAd = null;
    }
}
