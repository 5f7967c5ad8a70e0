/*
 * Click handler for a track row that works with either the history adapter or the speaker adapter,
 * chosen by which constructor built it. Both branches highlight the card, log the track name and
 * pass the row's root view, the track and its position widened to long to the adapter's listener.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import logging.Logger;
import model.Track;

public final class TrackClickListener implements View.OnClickListener {
   // 0: history adapter, 1: speaker adapter
   public final int type;
   public final Object holder;
   public final Track track;
   public final Object owner;
   public final int position;

   @Override
   public final void onClick(View view) {
      // Type 0 casts to the history classes; anything else is treated as the speaker adapter.
      switch (type) {
         case 0: {
            HistoryDownloadsAdapter.SpeakerViewHolder viewHolder = (HistoryDownloadsAdapter.SpeakerViewHolder) holder;
            HistoryDownloadsAdapter adapter = (HistoryDownloadsAdapter) owner;
            // The background colour is fixed and is not reset here when another row is clicked.
            viewHolder.binding.speakerCardView.setCardBackgroundColor(Color.parseColor("#DFDFDF"));
            Logger.log("onTrackClicked: " + track.name);
            FrameLayout root = viewHolder.binding.getRoot();
            // The position is the one captured when the listener was built, not read again at
            // click time.
            adapter.listener.onTrackClick(root, track, (long) position);
            return;
         }
         default: {
            SpeakerRecyclerViewAdapter.SpeakerViewHolder viewHolder = (SpeakerRecyclerViewAdapter.SpeakerViewHolder) holder;
            SpeakerRecyclerViewAdapter adapter = (SpeakerRecyclerViewAdapter) owner;
            viewHolder.binding.speakerCardView.setCardBackgroundColor(Color.parseColor("#DFDFDF"));
            Logger.log("onTrackClicked: " + track.name);
            FrameLayout root = viewHolder.binding.getRoot();
            adapter.listener.onTrackClick(root, track, (long) position);
            return;
         }
      }
   }

   public TrackClickListener(HistoryDownloadsAdapter.SpeakerViewHolder holder, Track track, HistoryDownloadsAdapter owner, int position) {
      type = 0;
      this.holder = holder;
      this.track = track;
      this.owner = owner;
      this.position = position;
   }

   public TrackClickListener(SpeakerRecyclerViewAdapter.SpeakerViewHolder holder, Track track, SpeakerRecyclerViewAdapter owner, int position) {
      type = 1;
      this.holder = holder;
      this.track = track;
      this.owner = owner;
      this.position = position;
   }
}
