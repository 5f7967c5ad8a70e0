/*
 * Displays speakers as cards that can be filtered by name, with each row's click, favourite and
 * delete listeners built from that row's data at bind time. The constructor list is the source,
 * and filteredSpeakers is the list that rows index into; the filter replaces it. A removal shows
 * an undo snackbar. When it is dismissed without Undo, mode 1 removes a favourite, mode 2 removes
 * a history entry, and mode 3 deletes a downloaded file. The context used there is set in
 * onCreateViewHolder, so a holder must exist first.
 */
package app.listeners

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.cyredex.aaspeakersfree.R
import app.speaker.Speaker
import app.utils.coroutines.OnTrackClickListener
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import databinding.ItemSpeakerBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import ref.FavouriteFlag
import model.Track

class HistoryDownloadsAdapter(
    val speakers: ArrayList<Speaker>,
    @JvmField val mode: Int?,
    @JvmField
    val listener: OnTrackClickListener
) : RecyclerView.Adapter<HistoryDownloadsAdapter.SpeakerViewHolder>(), Filterable {

    /**
     * This one flag is shared by every snackbar. The dismissal callback reads it to decide whether
     * to carry out the removal.
     */
    @JvmField
    var undoPressed = false
    lateinit var context : Context
    /**
     * Row positions and getItemCount refer to this list, not to speakers.
     */
    @JvmField
    var filteredSpeakers = ArrayList<Speaker>()
    @JvmField
    var lastPosition: Int = 0
    /** The adapter itself, through which the row listeners send its notify calls. */
    @JvmField
    val recycler: RecyclerView.Adapter<SpeakerViewHolder> = this
    @JvmField
    var pendingSpeaker : Speaker? = null

    init {
        // Both names point to the same list object until publishResults assigns a different one,
        // so a change to either list shows in the other.
        this.filteredSpeakers = speakers
    }

    override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {

            // Null fields become defaults: 0 for id and trackPosition, "" for strings, and false
            // for favourite and greyCard.
            val id  = filteredSpeakers[position].id ?: 0
            val name   = filteredSpeakers[position].name ?: ""
            val   subTitle   = filteredSpeakers[position].subTitle ?: ""
            val   url    = filteredSpeakers[position].url ?: ""
            val   trackPosition  = filteredSpeakers[position].trackPosition ?: 0
            var   favsState = filteredSpeakers[position].favourite ?: false
            val duration = filteredSpeakers[position].duration
            val greyCard = filteredSpeakers[position].greyCard ?: false

            val track = Track(id, name, subTitle, url, favsState)

            // Only one of the two favourite icons is visible at a time. INVISIBLE keeps the hidden
            // icon's space in the layout.
            if(favsState){
                holder.binding.favouritesListUnchecked.visibility = View.INVISIBLE
                holder.binding.favouritesListChecked.visibility = View.VISIBLE
            }else{
                holder.binding.favouritesListChecked.visibility = View.INVISIBLE
                holder.binding.favouritesListUnchecked.visibility = View.VISIBLE
            }
            holder.binding.speakerTitle.text = name
            holder.binding.speakerSubTitle.text = subTitle
            holder.binding.speakerDuration.text = duration

            // The listener is rebuilt on every bind, so it carries the data of the row now shown
            // rather than the data of a recycled view.
            holder.binding.root.setOnClickListener(TrackClickListener(holder, track, this, trackPosition))

            if(greyCard){
                holder.binding.speakerCardView.setCardBackgroundColor(Color.parseColor("#DFDFDF"))
            }else{
                holder.binding.speakerCardView.setCardBackgroundColor(Color.WHITE)
            }

            // A new FavouriteFlag holding the bound state is created on each bind.
            holder.binding.favouritesListUnchecked.setOnClickListener(FavouriteClickListener(holder, FavouriteFlag().apply { value = favsState }, this, name, url))
            // The position is the bind-time index into filteredSpeakers.
            holder.binding.favouritesListChecked.setOnClickListener(UnfavouriteClickListener(this, position, url, name, holder))

            // Mode 2 passes 0 and mode 3 passes 1. No delete listener is set here for any other
            // mode.
            if(mode != null && mode == 2) {
                holder.binding.historyDeleteButton.setOnClickListener(RemoveSpeakerClickListener(this, position, url, name, 0))
            }

            if(mode != null && mode == 3){
                holder.binding.historyDeleteButton.setOnClickListener(RemoveSpeakerClickListener(this, position, url, name, 1))
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
        // Stored for showUndoSnackbar and addFavourite, so they work only after a holder has
        // been created.
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = inflater.inflate(R.layout.recyclerview_speaker_history_downloads, parent, false)
        val binding = ItemSpeakerBinding.bind(view)
        return SpeakerViewHolder(binding)
    }

    /**
     * The url identifies the entry or file to remove, and message is the snackbar text.
     */
    fun showUndoSnackbar(view: View, url: String, message: String) {
        // A new removal is saved unless its own Undo is pressed.
        undoPressed = false
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        // Undo sets the flag and puts the row back; the removal itself waits until the snackbar is
        // dismissed.
        snackbar.setAction(context.getString(R.string.undo_text)){
            undoPressed = true
            UndoOrStopClickListener(this).onClick(it)
        }

        // The first child of the snackbar view is cast to reach its message and action views for
        // recolouring.
        val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        contentLayout.getMessageView().setTextColor(Color.WHITE)

        val backgroundColor = ColorStateList.valueOf(Color.BLACK)
        snackbar.view.setBackgroundTintList(backgroundColor)

        val textColor = ContextCompat.getColor(context,  R.color.lightBlue )
        ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(textColor)

        // This runs on any dismissal, whether by timeout, swipe, action or replacement. Only
        // undoPressed decides whether the removal happens.
        val callback = object: Snackbar.Callback(){

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if(!undoPressed){
                if (mode == 1){

                    // The database call runs in a GlobalScope coroutine on the default dispatcher,
                    // off the main thread and not tied to the adapter.
                    GlobalScope.launch{
                        val db = SpeakerDatabase.getInstance(context)
                        db.speakerDao().removeFavourite(url)
                    }

                }
                else if (mode == 2){
                    GlobalScope.launch{
                        val db = SpeakerDatabase.getInstance(context)
                        db.speakerDao().removeHistory(url)
                    }

                }
                else if (mode == 3){
                    // local file name is the URL's last path segment without escapes and spaces
                    val path = context.filesDir.path+"/"+ url.substring(url.lastIndexOf('/') + 1)
                        .replace("%20", " ").replace("%27", "").replace("%26", "").replace(" ", "")
                    // For example, a url ending in "My%20Talk%27s.mp3" becomes "My Talk%27s.mp3",
                    // then "My Talks.mp3", and then filesDir/MyTalks.mp3.
                    val file = File(path)

                    // delete returns false when the file is missing or cannot be removed. The only
                    // response is a short toast.
                    if (!file.delete()) {
                        Toast.makeText(context, "failed to delete file", Toast.LENGTH_SHORT).show()
                    }
                }
                }
            }
        }

        // The callback is added before show, so every dismissal reaches it.
        snackbar.addCallback(callback)

        snackbar.show()

    }

    override fun getItemCount(): Int {
        return filteredSpeakers.size
    }

    /**
     * Lets row listeners refresh count rows starting at position.
     */
    fun notifyCountChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)

    override fun getFilter(): Filter {
        // Each call returns a new filter instance.
        return SpeakerFilter()
    }

    inner class SpeakerFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // An empty query restores the full list object; otherwise a case-insensitive name
            // match, with null names never matching.
            // Runs on the filter thread, so filteredSpeakers itself is replaced only in
            // publishResults, on the main thread.
            val filtered = if (constraint.toString().isEmpty()) {
                speakers
            } else {
                val resultList = ArrayList<Speaker>()
                // The search always scans the full source list, so narrowing a query never depends
                // on the previous result.
                for (speaker in speakers) {

                    //if the existing elements contains the search input
                    if (speaker.name?.lowercase(Locale.ROOT)?.contains(constraint.toString().lowercase(Locale.ROOT)) ==true) {
                        //adding the element to filtered list
                        resultList.add(speaker)
                    }
                }
                resultList
            }

            val filterResults = FilterResults()
            // The same list is passed on to publishResults, which assigns it before
            // refreshing.
            filterResults.values = filtered
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The result list becomes the displayed list. After an empty query it is the speakers
            // object again.
            filteredSpeakers = results?.values as ArrayList<Speaker>
            // refresh the list with filtered data
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the binding so that binding can reach row views without looking them up.
     */
    class SpeakerViewHolder(@JvmField val binding: ItemSpeakerBinding)
        : RecyclerView.ViewHolder(binding.root)
}
