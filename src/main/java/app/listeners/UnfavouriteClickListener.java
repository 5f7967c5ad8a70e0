/*
 * Click handler that unfavourites a speaker in the history/downloads adapter. In mode 1 the row
 * leaves the filtered list and the adapter's undo snackbar takes over; in other modes the DAO
 * removal is queued on the IO dispatcher and a toast is shown.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class UnfavouriteClickListener implements View.OnClickListener {
   public final HistoryDownloadsAdapter owner;
   public final int position;
   public final String url;
   public final String name;
   public final HistoryDownloadsAdapter.SpeakerViewHolder holder;

   public UnfavouriteClickListener(HistoryDownloadsAdapter owner, int position, String url, String name, HistoryDownloadsAdapter.SpeakerViewHolder holder) {
      this.owner = owner;
      this.position = position;
      this.url = url;
      this.name = name;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      final HistoryDownloadsAdapter owner = this.owner;
      final int position = this.position;
      final String url = this.url;
      final String name = this.name;
      final HistoryDownloadsAdapter.SpeakerViewHolder holder = this.holder;
      // mode is nullable; null counts as not being the favourites list.
      Integer mode = owner.mode;
      // in the favourites list the entry is removed with an undo option
      if (mode != null && mode.intValue() == 1) {
         // Row and index are stored before removal so UndoOrStopClickListener can put the row back
         // in place.
         owner.pendingSpeaker = owner.filteredSpeakers.get(position);
         owner.filteredSpeakers.remove(position);
         owner.recycler.notifyItemRangeRemoved(position, 1);
         int size = owner.filteredSpeakers.size();
         // Positions after the removed row shift down by one, so those rows are rebound.
         owner.recycler.notifyItemRangeChanged(position, size, null);
         owner.lastPosition = position;
         owner.showUndoSnackbar(view, url, name + " removed from favourites");
      } else {
         // Outside the favourites list the favourite is removed at once, as in the other lists.
         Toast.makeText(owner.context, name + " removed from favourites", Toast.LENGTH_SHORT).show();
         // The DAO call is dispatched as a plain Runnable on the IO dispatcher, off the main
         // thread.
         Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> SpeakerDatabase.getInstance(owner.context).speakerDao().removeFavourite(url));
      }
      // The buttons are swapped in every mode.
      holder.binding.favouritesListChecked.setVisibility(View.INVISIBLE);
      holder.binding.favouritesListUnchecked.setVisibility(View.VISIBLE);
   }
}
