/*
 * Undo action for the favourites snackbar of the speaker adapter: it flags the undo for
 * SpeakerSnackbarCallback and reinserts the saved speaker at its old index.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;

import app.speaker.Speaker;

public final class UndoRemoveClickListener implements View.OnClickListener {
   public final SpeakerRecyclerViewAdapter owner;

   public UndoRemoveClickListener(SpeakerRecyclerViewAdapter owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      final SpeakerRecyclerViewAdapter owner = this.owner;
      owner.undoPressed = true;
      ArrayList<Speaker> speakers = owner.filteredSpeakers;
      speakers.add(owner.lastPosition, owner.selectedSpeaker);
      owner.recycler.notifyItemRangeInserted(owner.lastPosition, 1);
      // Rows from the reinserted index onward are refreshed after the insert.
      owner.notifyCountChanged(owner.lastPosition, owner.filteredSpeakers.size());
   }
}
