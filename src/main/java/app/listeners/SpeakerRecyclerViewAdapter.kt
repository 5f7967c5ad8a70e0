/*
 * Shows a list of speakers as cards and narrows it by name through a Filter. Rows always bind from
 * filteredSpeakers, which starts as the very list passed in and is swapped whenever a filter
 * publishes. Each bind builds a Track and a FavouriteFlag for the row and hands them, with the
 * holder and this adapter, to new click listeners for playing and for adding or removing a
 * favourite. The context kept from view creation is what the database coroutines use.
 */
package app.listeners

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.speaker.Speaker
import app.utils.coroutines.OnTrackClickListener
import databinding.ItemSpeakerBinding
import model.Track
import ref.FavouriteFlag

class SpeakerRecyclerViewAdapter(
    val speakers: ArrayList<Speaker>,
    @JvmField
    val sectionId: Int?,
    @JvmField
    val listener: OnTrackClickListener
): RecyclerView.Adapter<SpeakerRecyclerViewAdapter.SpeakerViewHolder>(), Filterable {

    /**
     * Starts as the same object as speakers, so changes to speakers show here until a non-empty
     * filter replaces it.
     */
    @JvmField
    var filteredSpeakers: ArrayList<Speaker> = speakers
    @JvmField
    var selectedSpeaker: Speaker? = null
    @JvmField
    var lastPosition: Int = 0
    @JvmField var undoPressed: Boolean = false
    /** The adapter itself, through which the row listeners send its notify calls. */
    @JvmField
    val recycler: RecyclerView.Adapter<SpeakerViewHolder> = this
    /**
     * Set from the parent on every view creation; reading it before the first row is created
     * throws, since it is lateinit.
     */
    lateinit var context: Context
    var hasActiveFilter: Boolean = false

    inner class SpeakerViewHolder(@JvmField val binding: ItemSpeakerBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
        this.context = parent.context
        val itemBinding =
            ItemSpeakerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SpeakerViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return filteredSpeakers.size
    }

    override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {
        holder.binding.apply {

            // assign the [filteredSpeakers] values
            val speaker = filteredSpeakers[position]
            // Null fields fall back to 0, "" or false, so binding never fails on a partly filled
            // Speaker.
            val speakerId = speaker.id ?: 0
            val speakerTitle = speaker.name ?: ""
            val speakerSubtitle = speaker.subTitle ?: ""
            val speakerUrl = speaker.url ?: ""
            val trackPosition = speaker.trackPosition ?: 0
            var speakerFavourite = speaker.favourite ?: false
            // one flag shared by both favourite listeners
            val speakerFavouriteRef = FavouriteFlag().apply { value = speakerFavourite }
            val isHighlighted = speaker.greyCard ?: false
            val isNew = speaker.isNew ?: false

            // Holds the favourite state as it was at bind time; later toggles change the shared
            // flag, not this Track.
            val newTrack = Track(speakerId, speakerTitle, speakerSubtitle, speakerUrl, speakerFavourite)

            // set the favourite icon
            if (speakerFavourite) {
                // INVISIBLE rather than GONE, so the hidden icon keeps its space and the row does
                // not shift when the icons swap.
                holder.binding.favouritesListUnchecked.visibility = View.INVISIBLE
                holder.binding.favouritesListChecked.visibility = View.VISIBLE
            } else {
                holder.binding.favouritesListChecked.visibility = View.INVISIBLE
                holder.binding.favouritesListUnchecked.visibility = View.VISIBLE
            }

            // isNewIcon
            if (isNew) {
                holder.binding.isNewIcon.visibility = View.VISIBLE
            } else {
                // GONE drops the icon's space entirely, unlike the favourite icons.
                holder.binding.isNewIcon.visibility = View.GONE
            }

            // set the values for different texts and whatnot
            speakerTitle.also { holder.binding.speakerTitle.text = it }
            speakerSubtitle.also { holder.binding.speakerSubTitle.text = it }
            // Assigned as is, with no fallback as the other text fields have.
            speaker.duration.also { holder.binding.speakerDuration.text = it }

            // transfer the clicked speaker to the [TrackClickListener]
            holder.binding.root.setOnClickListener(TrackClickListener(holder, newTrack, this@SpeakerRecyclerViewAdapter,trackPosition))

            // set the color
            speakerCardView.setCardBackgroundColor(if (isHighlighted) Color.parseColor("#DFDFDF") else Color.WHITE)

            // favourites unchecked and favourites checked listeners
            holder.binding.favouritesListUnchecked.setOnClickListener(FavouriteClickListener(holder,
                speakerFavouriteRef,
                this@SpeakerRecyclerViewAdapter,speakerTitle,speakerUrl))
            // The remove listener gets the position at bind time along with the URL and title.
            holder.binding.favouritesListChecked.setOnClickListener(RemoveFavouriteClickListener(this@SpeakerRecyclerViewAdapter,position,speakerUrl,speakerTitle,holder, speakerFavouriteRef))

        }
    }

    /**
     * Refreshes count rows starting at position, e.g. (2, 3) rebinds rows 2, 3 and 4.
     */
    fun notifyCountChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)

    override fun getFilter(): Filter {
        // A new filter is created on each call, so it keeps no state between searches.
        return SpeakerFilter()
    }

    inner class SpeakerFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredResults: ArrayList<Speaker>
            // A null constraint becomes the text "null", which is not empty, so it filters rather
            // than resetting.
            // Runs on the filter thread, so the list that rows bind from is replaced only in
            // publishResults, on the main thread.
            if (constraint.toString().isEmpty()) {
                // Hands back the original list object, so an empty search restores the full list
                // exactly.
                filteredResults = speakers
            } else {
                filteredResults = ArrayList<Speaker>()
                for (n in speakers) {
                    // Case-insensitive substring match, e.g. "ab" keeps "Cabin". A speaker with a
                    // null title never matches.
                    if (n.name?.lowercase()?.contains(constraint.toString().lowercase()) == true) {
                        filteredResults.add(n)
                    }
                }

            }
            val results = FilterResults()
            results.values = filteredResults

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Swapped here on the main thread, then every row is rebound, as the count and order
            // may both have changed.
            this@SpeakerRecyclerViewAdapter.filteredSpeakers = results?.values as ArrayList<Speaker>
            notifyDataSetChanged()
        }

    }

}
