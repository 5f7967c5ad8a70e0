/*
 * Serves the player activity both as an RxJava error consumer and as a LiveData observer of player
 * state. Errors show a short toast with the throwable's localized message. Each state change is
 * logged with its track name. An Update hands its value to the activity's updateUi, and a
 * Cancelled state is only logged. The index constructor argument is not stored.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import logging.Logger;
import model.Track;
import player.connection.PlayerState;

public final class PlayerCallback implements Consumer<Throwable>, Observer<PlayerState> {
    public final PlayerActivity activity;

    public PlayerCallback(PlayerActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable t) {
        PlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Toast.makeText(activity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChanged(PlayerState playerState) {
        PlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Track track = null;
        // The log handles a null state or a state with no track by logging "null" instead of
        // throwing.
        Logger.debug(Intrinsics.stringPlus("player state changed: ", playerState == null ? null : (track = playerState.getTrack()) == null ? null : track.name));
        // Any PlayerState other than Update or Cancelled produces only the log line.
        if (playerState instanceof PlayerState.Update) {
            activity.updateUi(((PlayerState.Update) playerState).value);// update ui
        } else if (playerState instanceof PlayerState.Cancelled) {
            Logger.debug("cancelled notification, restart service when next played");
        }
    }
}
