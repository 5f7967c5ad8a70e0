/*
 * Builds and loads the player screen's banner ad the first time the activity's layout settles. The
 * first global layout callback sets the activity's adInitialized flag, so later passes do nothing.
 * It then picks a request with or without the non-personalized extra, based on the stored consent
 * status. Next it sets the ad unit id, sizes the banner from the container width and the screen
 * height, and loads the ad. The activity's adView and binding must be set before layout runs, or
 * an uninitialized-property exception is thrown.
 */
package app.ui.listeners;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyredex.aaspeakersfree.R;
import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity;

import databinding.PlayerBinding;
import kotlin.jvm.internal.Intrinsics;

public final class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PlayerActivity activity;

    public AdLayoutListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        PlayerActivity playerActivity = this.activity;
        Intrinsics.checkNotNullParameter(playerActivity, "this$0");
        // The flag is set before any work because layout callbacks fire repeatedly. The ad is
        // therefore requested at most once, and a failure later in this method is not retried.
        if (!playerActivity.adInitialized) {
            playerActivity.adInitialized = true;
            AdRequest adRequest;
            // The status is compared by its name. Every other status, unknown included, falls
            // through to the plain personalized request.
            if (Intrinsics.areEqual(ConsentInformation.getInstance(playerActivity).getConsentStatus().toString(), "NON_PERSONALIZED")) {
                // Request non-personalized ads
                final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                final Bundle extras = new Bundle();
                // An "npa" value of "1" in the AdMob adapter extras asks AdMob for
                // non-personalized ads.
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                adRequest = adRequestBuilder.build();
            } else {
                // Request personalized ads
                final AdRequest.Builder adRequestBuilder =
                        new AdRequest.Builder();
                adRequest = adRequestBuilder.build();
            }
            AdView bannerView = playerActivity.adView;
            if (bannerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adView");
                throw null;
            }
            bannerView.setAdUnitId(playerActivity.getString(R.string.banner_speaker_id));

            AdView bannerView2 = playerActivity.adView;
            if (bannerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adView");
                throw null;
            }

            Display defaultDisplay = playerActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            float density = outMetrics.density;
            PlayerBinding binding = playerActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The container reports a width of 0 until it has been measured. In that case the full
            // screen width in pixels is used instead.
            float adWidthPixels = binding.adContainer.getWidth();
            boolean hasWidth = true;
            if (adWidthPixels == 0.0f) {
                hasWidth = false;
            }
            if (!hasWidth) {
                adWidthPixels = (float) outMetrics.widthPixels;
            }
            // Converts pixels to dp, truncating. For example, 1080 px at density 2.625 gives
            // 411.43, which becomes 411 dp.
            int adWidth = (int) (adWidthPixels / density);
            // The application context's resources are used when available, and the activity's
            // otherwise.
            Resources resources = (playerActivity.getApplicationContext() != null
                    ? playerActivity.getApplicationContext() : playerActivity).getResources();
            // The value stays -1 when display metrics or configuration are missing, which yields
            // AdSize.INVALID below.
            int screenHeight = -1;
            DisplayMetrics displayMetrics;
            if (!(resources == null || (displayMetrics = resources.getDisplayMetrics()) == null || resources.getConfiguration() == null)) {
                screenHeight = Math.round(((float) displayMetrics.heightPixels) / displayMetrics.density);
            }
            AdSize adSize;
            if (screenHeight == -1) {
                adSize = AdSize.INVALID;
            } else {
                // The height cap is 15% of the screen height, never above 90 dp. For example, a
                // 780 dp screen gives 117, so the cap is 90.
                int maxHeight = Math.min(90, Math.round(((float) screenHeight) * 0.15f));
                int minHeight;
                // The minimum height scales with width along the 728x90, 468x60 and 320x50 banner
                // ratios, with fixed values in the gaps between them. For example, width 411 falls
                // to the last branch: round(50 * 411 / 320) = 64.
                if (adWidth > 655) {
                    minHeight = Math.round(90.0f * (((float) adWidth) / 728.0f));
                } else if (adWidth > 632) {
                    minHeight = 81;
                } else if (adWidth > 526) {
                    minHeight = Math.round(60.0f * (((float) adWidth) / 468.0f));
                } else if (adWidth > 432) {
                    minHeight = 68;
                } else {
                    minHeight = Math.round(50.0f * (((float) adWidth) / 320.0f));
                }
                // Takes the smaller of the minimum and the cap, but never less than 50 dp, so the
                // floor wins when the cap is below 50. For example, min(64, 90) = 64 gives an
                // AdSize of 411x64.
                int height = Math.max(Math.min(minHeight, maxHeight), 50);
                adSize = new AdSize(adWidth, height);
            }
            bannerView2.setAdSize(adSize);

            AdView bannerView3 = playerActivity.adView;
            if (bannerView3 != null) {
                // Loading happens only after both the unit id and the size have been set on the
                // view.
                bannerView3.loadAd(adRequest);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adView");
                throw null;
            }
        }
    }
}
