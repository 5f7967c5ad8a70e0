/*
 * Stores the result of each interstitial load into the fragment's interstitialAd field. Each
 * constructor turns one kind of list screen into the store function.
 */
package listeners

import app.dialog.StepsAndTraditionsFragment
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import logging.Logger

/**
 * Keeps a list screen's interstitialAd in step with the outcome of the latest load.
 */
class AdLoadCallback(private val store: (InterstitialAd?) -> Unit) : InterstitialAdLoadCallback() {
    constructor(fragment: FavouritesFragment) : this({ fragment.interstitialAd = it })
    constructor(fragment: HistoryFragment) : this({ fragment.interstitialAd = it })
    constructor(fragment: StepsAndTraditionsFragment) : this({ fragment.interstitialAd = it })

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Logger.log(adError.message)
        // Stores null on failure, so an ad from an earlier load is not kept.
        store(null)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Logger.log("Ad was loaded.")
        // The loaded ad replaces whatever was stored.
        store(interstitialAd)
    }
}
