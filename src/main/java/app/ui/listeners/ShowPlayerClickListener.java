/*
 * Starts playback of a track from the main screen when clicked. It hides the play button, shows
 * the progress bar, and asks the activity's audioPlayerServiceConnection to play the track from
 * the activity's current seekPosition. A null binding throws before the UI changes. A null
 * connection throws only after the button has been hidden and the progress bar shown, leaving the
 * screen in its loading state.
 */
package app.ui.listeners;

import android.view.View;

import com.cyredex.aaspeakersfree.ui.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityMainBinding;
import model.Track;
import player.connection.AudioPlayerServiceConnection;

public final class ShowPlayerClickListener implements View.OnClickListener {
    public ShowPlayerClickListener(MainActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onClick(View p1) {
        final MainActivity activity = this.activity;
        final Track track = this.track;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ActivityMainBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The play button hides and the progress bar shows.
        binding.playButton.setVisibility(View.GONE);
        // The binding is read again, so the same uninitialized check guards the second view
        // change.
        final ActivityMainBinding binding2 = activity.binding;
        if (binding2 != null) {
            binding2.progressBar.setVisibility(View.VISIBLE);
            AudioPlayerServiceConnection audioPlayerServiceConnection = activity.audioPlayerServiceConnection;
            if (audioPlayerServiceConnection != null) {
                // seekPosition is read when the click happens, so playback resumes from the latest
                // saved position.
                audioPlayerServiceConnection.startPlayback(activity, track, true, activity.seekPosition);
            } else {
                // By this point the play button is already hidden and the progress bar visible, so
                // neither is restored.
                Intrinsics.throwUninitializedPropertyAccessException("audioPlayerServiceConnection");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    public final MainActivity activity;
    public final Track track;
}
