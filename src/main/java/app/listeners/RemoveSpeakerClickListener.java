/*
 * Click handler that removes a row from the history/downloads adapter and offers undo. Both
 * branches make the same list edit and store the row and its index in the adapter; they differ
 * only in the snackbar message, "removed from history" for type 0 and "was deleted" otherwise.
 */
package app.listeners;

import android.view.View;

public final class RemoveSpeakerClickListener implements View.OnClickListener {
   // 0: removed from history, otherwise: deleted download
   public final int type;
   public final HistoryDownloadsAdapter owner;
   public final int position;
   public final String url;
   public final String name;

   @Override
   public final void onClick(View view) {
      // Any type other than 0 takes the deleted-download branch.
      switch (type) {
         case 0: {
            HistoryDownloadsAdapter adapter = this.owner;
            // pendingSpeaker and lastPosition are what UndoOrStopClickListener reads to reinsert
            // the row.
            adapter.pendingSpeaker = adapter.filteredSpeakers.get(position);
            adapter.filteredSpeakers.remove(position);
            adapter.recycler.notifyItemRangeRemoved(position, 1);
            int size = adapter.filteredSpeakers.size();
            // Later rows are rebound because their positions dropped by one.
            adapter.recycler.notifyItemRangeChanged(position, size, null);
            adapter.lastPosition = position;
            adapter.showUndoSnackbar(view, url, name + " removed from history");
            return;
         }
         default: {
            HistoryDownloadsAdapter adapter = this.owner;
            adapter.pendingSpeaker = adapter.filteredSpeakers.get(position);
            adapter.filteredSpeakers.remove(position);
            adapter.recycler.notifyItemRangeRemoved(position, 1);
            int size = adapter.filteredSpeakers.size();
            adapter.recycler.notifyItemRangeChanged(position, size, null);
            adapter.lastPosition = position;
            adapter.showUndoSnackbar(view, url, name + " was deleted");
            return;
         }
      }
   }

   public RemoveSpeakerClickListener(HistoryDownloadsAdapter owner, int position, String url, String name, int type) {
      this.type = type;
      this.owner = owner;
      this.position = position;
      this.url = url;
      this.name = name;
   }
}
