/*
 * Full-screen callbacks for a list screen's interstitial. All of them log, and only a successful
 * show clears the fragment's interstitialAd. Each constructor turns one kind of fragment into the
 * clear function.
 */
package listeners

import app.dialog.StepsAndTraditionsFragment
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import logging.Logger

/**
 * Full-screen callbacks for a list screen's interstitial: a shown ad is dropped, so it is shown at
 * most once.
 */
class InterstitialCallback(private val clear: () -> Unit) : FullScreenContentCallback() {
    constructor(fragment: FavouritesFragment) : this({ fragment.interstitialAd = null })
    constructor(fragment: HistoryFragment) : this({ fragment.interstitialAd = null })
    constructor(fragment: StepsAndTraditionsFragment) : this({ fragment.interstitialAd = null })

    override fun onAdDismissedFullScreenContent() {
        Logger.log("Ad was dismissed.")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // A failed show leaves the stored ad in place.
        Logger.log("Ad failed to show.")
    }

    override fun onAdShowedFullScreenContent() {
        Logger.log("Ad showed fullscreen content.")
        // Clearing on show means each loaded ad can be shown at most once.
        clear()
    }
}
