/*
 * Click handler that unfavourites a speaker in the speaker adapter. In section 1, the favourites
 * list, the row leaves the filtered list and a snackbar offers undo: UndoRemoveClickListener
 * reinserts it, and SpeakerSnackbarCallback writes the removal if the snackbar closes without
 * undo. In other sections the removal is written at once with a toast. The adapter fields
 * selectedSpeaker, lastPosition and undoPressed carry state between these classes.
 */
package app.listeners;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.cyredex.aaspeakersfree.R;

import androidx.core.content.ContextCompat;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import ref.FavouriteFlag;

public final class RemoveFavouriteClickListener implements View.OnClickListener {
   public final SpeakerRecyclerViewAdapter owner;
   public final int position;
   public final String url;
   public final String name;
   public final SpeakerRecyclerViewAdapter.SpeakerViewHolder holder;
   public final FavouriteFlag favourite;

   public RemoveFavouriteClickListener(SpeakerRecyclerViewAdapter owner, int position, String url, String name, SpeakerRecyclerViewAdapter.SpeakerViewHolder holder, FavouriteFlag favourite) {
      this.owner = owner;
      this.position = position;
      this.url = url;
      this.name = name;
      this.holder = holder;
      this.favourite = favourite;
   }

   @Override
   public final void onClick(View view) {
      final SpeakerRecyclerViewAdapter owner = this.owner;
      final int position = this.position;
      final String url = this.url;
      final String name = this.name;
      final SpeakerRecyclerViewAdapter.SpeakerViewHolder holder = this.holder;
      final FavouriteFlag favourite = this.favourite;
      Integer sectionId = owner.sectionId;
      // in the favourites section the entry is removed with an undo option
      if (sectionId != null && sectionId.intValue() == 1) {
         // Row and index are kept so undo can reinsert the row in place.
         owner.selectedSpeaker = owner.filteredSpeakers.get(position);
         owner.filteredSpeakers.remove(position);
         owner.recycler.notifyItemRangeRemoved(position, 1);
         int size = owner.filteredSpeakers.size();
         // Later rows are rebound since their positions drop by one; e.g. five rows with position
         // 2 leave four rows and refresh a range from 2 with count 4.
         owner.recycler.notifyItemRangeChanged(position, size, null);
         owner.lastPosition = position;
         // Reset before showing the snackbar so an undo from an earlier removal does not stop this
         // one from being saved.
         owner.undoPressed = false;
         // The snackbar's first child is cast to SnackbarContentLayout below to recolour its
         // message and action text.
         final Snackbar snackbar = Snackbar.make(view, name + " removed from favourites", Snackbar.LENGTH_LONG);
         snackbar.setAction(owner.context.getString(R.string.undo_text), new UndoRemoveClickListener(owner));
         ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView().setTextColor(Color.WHITE);
         final ColorStateList backgroundTint = ColorStateList.valueOf(Color.BLACK);
         snackbar.getView().setBackgroundTintList(backgroundTint);
         final int color = ContextCompat.getColor(owner.context, R.color.lightBlue);
         ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(color);
         // The callback saves the removal only if undo was not pressed by the time the snackbar is
         // dismissed.
         snackbar.addCallback(new SpeakerSnackbarCallback(owner, url));
         snackbar.show();
      }
      holder.binding.favouritesListChecked.setVisibility(View.INVISIBLE);
      holder.binding.favouritesListUnchecked.setVisibility(View.VISIBLE);
      Integer currentSectionId = owner.sectionId;
      if (currentSectionId == null || currentSectionId.intValue() != 1) {
         Toast.makeText(owner.context, name + " removed from favourites", Toast.LENGTH_SHORT).show();
         BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RemoveFavouriteCoroutineKt.removeFavourite(owner, url, continuation));
         favourite.value = false;
      }
   }
}
