package listeners

import app.dialog.StepsAndTraditionsFragment
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import logging.Logger2

/**
 * Full-screen callbacks for a list screen's interstitial: a shown ad is dropped, so it is shown at
 * most once.
 */
class InterstitialCallback(private val clear: () -> Unit) : FullScreenContentCallback() {
    constructor(fragment: FavouritesFragment) : this({ fragment.interstitialAd = null })
    constructor(fragment: HistoryFragment) : this({ fragment.interstitialAd = null })
    constructor(fragment: StepsAndTraditionsFragment) : this({ fragment.interstitialAd = null })

    override fun onAdDismissedFullScreenContent() {
        Logger2.log("Ad was dismissed.")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger2.log("Ad failed to show.")
    }

    override fun onAdShowedFullScreenContent() {
        Logger2.log("Ad showed fullscreen content.")
        clear()
    }
}
