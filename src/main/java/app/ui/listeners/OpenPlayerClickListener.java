/*
 * Opens the player activity for a track when a view is clicked. The track and the main activity's
 * seekPosition are passed as intent extras under fixed keys, and the new screen is started with
 * slide animations.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.cyredex.aaspeakersfree.R;
import com.cyredex.aaspeakersfree.ui.activities.MainActivity;
import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;
import model.Track;

public final class OpenPlayerClickListener implements View.OnClickListener {
    public OpenPlayerClickListener(MainActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onClick(View p1) {
        final MainActivity activity = this.activity;
        final Track track = this.track;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent(activity, PlayerActivity.class);
        // These key strings are what the receiving side must use to read the extras, so they
        // cannot be renamed here alone.
        intent.putExtra("parcelable_track_key", track);
        // The position is read at click time, not at construction, so it reflects the latest
        // playback position.
        intent.putExtra("SEEK_TO_POSITION_KEY", activity.seekPosition);
        activity.startActivity(intent);
        // The first argument is the enter animation for the incoming screen, and the second is the
        // exit animation for this one.
        activity.overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
    }

    public final MainActivity activity;
    public final Track track;
}
