/*
 * Does the same job as ListAdapterObserver for the favourites, Big Book and single-speakers
 * fragments. Every delivered list becomes a new SpeakerRecyclerViewAdapter, stored in the fragment
 * and set on its RecyclerView. The constructors fix kind at 9, 10 or 11, and 10 is handled by the
 * else branch.
 */
package app.tasks

import androidx.lifecycle.Observer

import androidx.recyclerview.widget.LinearLayoutManager

import app.dialog.BigBookFragment
import app.dialog.SingleSpeakersFragment
import app.listeners.SpeakerRecyclerViewAdapter
import app.speaker.Speaker
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment

// kind selects which of the wrapped targets the callbacks act on
class SpeakerAdapterObserver private constructor(@JvmField val kind:Int, @JvmField val target:Any) :
    Observer<List<Speaker?>?>{

    constructor(fragment: FavouritesFragment) : this(9, fragment)
    constructor(fragment: BigBookFragment) : this(10, fragment)
    constructor(fragment: SingleSpeakersFragment) : this(11, fragment)

    override fun onChanged(o: List<Speaker?>?){
        when(kind){
            9 -> {
                val fragment = target as FavouritesFragment
                // Favourites passes mode 1; the other lists here pass 0.
                fragment.speakerListAdapter = SpeakerRecyclerViewAdapter(o as ArrayList<Speaker>, 1, fragment)
                // binding!! throws if the fragment's view is gone when the list arrives.
                fragment.binding!!.recyclerView.adapter = fragment.speakerListAdapter
            }
            11 -> {
                val fragment = target as SingleSpeakersFragment
                fragment.speakerAdapter = SpeakerRecyclerViewAdapter(o as ArrayList<Speaker>, 0, fragment)
                val recyclerView = fragment.binding!!.recyclerView
                // The Single Speakers list sets its layout manager before the adapter; the other
                // branches keep the existing one.
                recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = fragment.speakerAdapter
            }
            else -> {
                // Reached only for kind 10, since the private constructor allows just 9, 10 and
                // 11.
                val fragment = target as BigBookFragment
                fragment.speakerAdapter = SpeakerRecyclerViewAdapter(o as ArrayList<Speaker>, 0, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.speakerAdapter
            }
        }
    }
}
