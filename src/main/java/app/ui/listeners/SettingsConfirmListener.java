/*
 * Acts as the Yes button of a confirmation dialog and starts a clearing job for the settings
 * fragment. The dialog and button arguments are ignored, and mode alone picks the job. Each branch
 * passes GlobalScope, an empty coroutine context, default start and a lambda that captures the
 * fragment to OmidUtils.create. The lambda calls clearHistory or clearFavourites with the
 * continuation it receives.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import com.cyredex.aaspeakersfree.ui.activities.ClearFavouritesCoroutineKt;
import com.cyredex.aaspeakersfree.ui.activities.ClearHistoryCoroutineKt;
import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity;

import app.omid.OmidUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsActivity.SettingsFragment settings;

    // Mode 0 clears the history, any other mode clears the favourites
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode != 0) {
            SettingsActivity.SettingsFragment fragment = settings;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            OmidUtils.create(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearFavouritesCoroutineKt.clearFavourites(fragment, continuation));
            return;
        }
        SettingsActivity.SettingsFragment fragment = settings;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        OmidUtils.create(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearHistoryCoroutineKt.clearHistory(fragment, continuation));
    }

    /**
     * SettingsActionListener builds this with 0, and SettingsPreferenceListener builds it with 1.
     */
    public SettingsConfirmListener(SettingsActivity.SettingsFragment settings, int i) {
        mode = i;
        this.settings = settings;
    }
}
