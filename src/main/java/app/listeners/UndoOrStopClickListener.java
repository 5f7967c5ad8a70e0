/*
 * One click handler class for two separate actions, picked by constructor: undoing a
 * history/downloads removal, or stopping playback and hiding the mini player.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.cyredex.aaspeakersfree.AASpeakers;
import com.cyredex.aaspeakersfree.player.AudioPlayService;
import com.cyredex.aaspeakersfree.ui.activities.MainActivity;

import java.util.ArrayList;

import com.google.android.exoplayer2.Player;
import app.speaker.Speaker;

public final class UndoOrStopClickListener implements View.OnClickListener {
   // 0: undo a removal in the history adapter, 1: stop playback in the main activity
   public final int type;
   public final Object owner;

   public UndoOrStopClickListener(MainActivity activity) {
      type = 1;
      this.owner = activity;
   }

   public UndoOrStopClickListener(HistoryDownloadsAdapter adapter) {
      type = 0;
      this.owner = adapter;
   }

   @Override
   public final void onClick(View view) {
      switch (type) {
         case 0: {
            HistoryDownloadsAdapter adapter = (HistoryDownloadsAdapter) owner;
            // Marks the removal as undone for whatever runs when the snackbar closes.
            adapter.undoPressed = true;
            ArrayList<Speaker> speakers = adapter.filteredSpeakers;
            // The row goes back at the index it was removed from; e.g. removed at 2 from five
            // rows, it returns to 2 and the list holds five again.
            speakers.add(adapter.lastPosition, adapter.pendingSpeaker);
            adapter.recycler.notifyItemRangeInserted(adapter.lastPosition, 1);
            adapter.notifyCountChanged(adapter.lastPosition, adapter.filteredSpeakers.size());
            return;
         }
         default: {
            MainActivity activity = (MainActivity) owner;
            Player player = activity.binding.playerView.getPlayer();
            if (player != null) {
               // Pause first so audio stops even before the service shuts down.
               player.setPlayWhenReady(false);
            }
            activity.stopService(new Intent(activity, AudioPlayService.class));
            activity.binding.miniPlayer.setVisibility(View.GONE);
            // The static service reference is cleared so later code sees no running service.
            AASpeakers.service = null;
            return;
         }
      }
   }
}
