/*
 * Serves as the LiveData observer for four list fragments. Each time a speaker list arrives, it
 * builds a new adapter over it, stores the adapter in the fragment and sets it on the fragment's
 * RecyclerView. The public constructors fix kind at 9 to 12 from the fragment's type, and
 * onChanged branches on kind to cast target back. The delivered list must be an ArrayList, and the
 * fragment must still be attached with its binding set; otherwise the cast, binding!! or
 * requireContext throws.
 */
package app.tasks

import androidx.lifecycle.Observer

import androidx.recyclerview.widget.LinearLayoutManager

import app.dialog.JoeAndCharlieFragment
import app.dialog.StepsAndTraditionsFragment
import app.listeners.HistoryDownloadsAdapter
import app.listeners.SpeakerRecyclerViewAdapter
import app.speaker.Speaker
import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment

// kind selects which of the wrapped targets the callbacks act on
class ListAdapterObserver private constructor(@JvmField val kind:Int, @JvmField val target:Any) :
    Observer<List<Speaker?>?>{

    /**
     * Each constructor fixes kind from the target's type.
     */
    constructor(fragment: DownloadsFragment) : this(9, fragment)
    constructor(fragment: HistoryFragment) : this(10, fragment)
    constructor(fragment: JoeAndCharlieFragment) : this(11, fragment)
    /**
     * This constructor gives kind 12, the value that reaches the else branch. No constructor
     * produces any other value, so each cast matches the fragment stored.
     */
    constructor(fragment: StepsAndTraditionsFragment) : this(12, fragment)

    override fun onChanged(o: List<Speaker?>?){
        when(kind){
            9 -> {
                val fragment = target as DownloadsFragment
                // Only the ArrayList type is checked at runtime, not the Speaker elements.
                // Downloads passes mode 3 and history passes mode 2.
                fragment.adapter = HistoryDownloadsAdapter(o as ArrayList<Speaker>, 3, fragment)
                // binding!! throws NullPointerException if the fragment's binding is null when the
                // result arrives.
                val recyclerView = fragment.binding!!.recyclerView
                recyclerView.adapter = fragment.adapter
                // A new LinearLayoutManager replaces the old one on every delivery, not just the
                // first.
                recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
            }
            10 -> {
                val fragment = target as HistoryFragment
                // Same steps as downloads, but with mode 2 and stored in historyAdapter.
                fragment.historyAdapter = HistoryDownloadsAdapter(o as ArrayList<Speaker>, 2, fragment)
                val recyclerView = fragment.binding!!.recyclerView
                recyclerView.adapter = fragment.historyAdapter
                recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
            }
            11 -> {
                val fragment = target as JoeAndCharlieFragment
                // Mode 0, as for every section list. Only the adapter is replaced on each
                // delivery.
                fragment.speakerAdapter = SpeakerRecyclerViewAdapter(o as ArrayList<Speaker>, 0, fragment)
                // The section lists keep their existing layout manager; only downloads and history
                // set a vertical LinearLayoutManager.
                fragment.binding!!.recyclerView.adapter = fragment.speakerAdapter
            }
            else -> {
                val fragment = target as StepsAndTraditionsFragment
                fragment.speakerAdapter = SpeakerRecyclerViewAdapter(o as ArrayList<Speaker>, 0, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.speakerAdapter
            }
        }
    }
}
