/*
 * Click handler that marks a speaker as a favourite from either the history adapter or the speaker
 * list adapter. Each constructor fixes the type tag, and onClick casts the untyped holder and
 * owner back to the matching classes. Both branches swap the star icons at once, start the
 * database write in a background coroutine, set the passed-in flag to true and show a toast, so
 * the screen changes before the write finishes.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import ref.FavouriteFlag;

public final class FavouriteClickListener implements View.OnClickListener {
   // 0: history adapter, 1: speaker adapter
   public final int type;
   public final Object holder;
   public final FavouriteFlag favourite;
   public final Object owner;
   public final String name;
   public final String url;

   @Override
   public final void onClick(View view) {
      // The tag is set only by the constructors, so the casts below match the objects that were
      // stored.
      switch (type) {
         case 0: {
            HistoryDownloadsAdapter.SpeakerViewHolder viewHolder = (HistoryDownloadsAdapter.SpeakerViewHolder) holder;
            HistoryDownloadsAdapter adapter = (HistoryDownloadsAdapter) owner;
            viewHolder.binding.favouritesListUnchecked.setVisibility(View.INVISIBLE);
            viewHolder.binding.favouritesListChecked.setVisibility(View.VISIBLE);
            // GlobalScope with an empty context runs the write on the default dispatcher, not tied
            // to the view's lifetime.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> AddFavouriteJobKt.addFavourite(adapter, url, continuation));
            // The flag object is passed in, so whoever holds it sees true once the click has run.
            favourite.value = true;
            Toast.makeText(adapter.context, name + " added to favourites", Toast.LENGTH_SHORT).show();
            return;
         }
         default: {
            SpeakerRecyclerViewAdapter.SpeakerViewHolder viewHolder = (SpeakerRecyclerViewAdapter.SpeakerViewHolder) holder;
            SpeakerRecyclerViewAdapter adapter = (SpeakerRecyclerViewAdapter) owner;
            viewHolder.binding.favouritesListUnchecked.setVisibility(View.INVISIBLE);
            viewHolder.binding.favouritesListChecked.setVisibility(View.VISIBLE);
            // Same steps as above, but the write goes through the speaker-list coroutine.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> AddFavouriteCoroutineKt.addFavourite(adapter, url, continuation));
            favourite.value = true;
            Toast.makeText(adapter.context, name + " added to favourites", Toast.LENGTH_SHORT).show();
            return;
         }
      }
   }

   public FavouriteClickListener(HistoryDownloadsAdapter.SpeakerViewHolder holder, FavouriteFlag favourite, HistoryDownloadsAdapter owner, String name, String url) {
      type = 0;
      this.holder = holder;
      this.favourite = favourite;
      this.owner = owner;
      this.name = name;
      this.url = url;
   }

   public FavouriteClickListener(SpeakerRecyclerViewAdapter.SpeakerViewHolder holder, FavouriteFlag favourite, SpeakerRecyclerViewAdapter owner, String name, String url) {
      type = 1;
      this.holder = holder;
      this.favourite = favourite;
      this.owner = owner;
      this.name = name;
      this.url = url;
   }
}
