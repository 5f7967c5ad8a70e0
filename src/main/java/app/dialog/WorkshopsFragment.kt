/*
 * Shows a list of speakers from SpeakerViewModel in a RecyclerView, lets the user narrow it by
 * typed search text and by a sort and duration dialog whose choices live in shared preferences,
 * and opens PlayerActivity when a track is clicked. onCreate must run first because it sets the
 * preferences that the dialog and the scroll restore read. The view model is fetched in
 * onCreateView, and the list and an interstitial ad are loaded from both onViewCreated and
 * onResume. The ad is kept in a field and sometimes shown before the player opens, with
 * MainActivity told when it starts and ends.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
import app.speaker.Speaker
import app.ui.listeners.NoOpDialogClickListener
import listeners.AdLoadCallback
import listeners.FilterDialogListener
import listeners.InterstitialCallback
import app.utils.coroutines.OnTrackClickListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.cyredex.aaspeakersfree.R
import databinding.FragmentWorkshopsBinding
import com.cyredex.aaspeakersfree.ui.activities.MainActivity
import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity
import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity
import kotlin.random.Random
import logging.Logger
import model.Track

class WorkshopsFragment : Fragment(), OnTrackClickListener {

    /**
     * Nullable because the view can be destroyed while the fragment lives on; it is only valid
     * between onCreateView and onDestroyView, which is why later uses assert it with !!.
     */
    private var binding: FragmentWorkshopsBinding? = null
    private lateinit var speakerViewModel: SpeakerViewModel
    private lateinit var searchView: SearchView
    /**
     * Replaced on every list emission, so the search box always filters the newest list; null
     * until the first emission arrives.
     */
    private var adapter: SpeakerRecyclerViewAdapter? = null
    private lateinit var sharedPref: SharedPreferences
    /**
     * Filled asynchronously by the load callback and cleared once an ad has been shown, so each
     * loaded ad is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Scroll position used when no position was saved under DL_RV_POSITION.
         */
        private const val DEFAULT_POSITION = 0
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Scoped to this fragment, so the same view model instance survives configuration changes
        // and keeps its data.
        speakerViewModel = ViewModelProvider(this).get(SpeakerViewModel::class.java)
        val v: View = inflater.inflate(R.layout.fragment_workshops, container, false)
        binding = FragmentWorkshopsBinding.bind(v)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("NonConstantResourceId", "InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                val view: View = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val spinner = view.findViewById<Spinner>(R.id.sort_spinner)
                val checkbox15 = view.findViewById<CheckBox>(R.id.checkbox15)
                val checkbox1530 = view.findViewById<CheckBox>(R.id.checkbox1530)
                val checkbox3045 = view.findViewById<CheckBox>(R.id.checkbox3045)
                val checkbox4560 = view.findViewById<CheckBox>(R.id.checkbox4560)
                val checkbox60 = view.findViewById<CheckBox>(R.id.checkbox60)
                val selectedItem = sharedPref.getString("sortBy", "Name A - Z")
                val c15 = sharedPref.getBoolean("check15", false)
                val c1530 = sharedPref.getBoolean("check1530", false)
                val c3045 = sharedPref.getBoolean("check3045", false)
                val c4560 = sharedPref.getBoolean("check4560", false)
                val c60 = sharedPref.getBoolean("check60", false)

                val arrayAdapter = ArrayAdapter(requireContext(),
                    android.R.layout.simple_spinner_item,
                    requireContext().resources.getStringArray(R.array.sort_array)
                )
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner.adapter = arrayAdapter
                // Maps the saved sort label to a spinner index, for example "Duration Long -
                // Short" gives 3; a missing or unknown label falls back to 0.
                spinner.setSelection(when (selectedItem) {
                    "Name A - Z"           -> 0
                    "Name Z - A"           -> 1
                    "Duration Short - Long" -> 2
                    "Duration Long - Short"  -> 3
                    "Date Added New - Old"   -> 4
                    "Date Added Old - New"   -> 5
                    "Year Recorded New - Old"   -> 6
                    "Year Recorded Old - New"   -> 7
                    else                     -> 0 // Name A-Z
                })
                checkbox15.isChecked = c15
                checkbox1530.isChecked = c1530
                checkbox3045.isChecked = c3045
                checkbox4560.isChecked = c4560
                checkbox60.isChecked = c60

                // Apply and Reset both hand the dialog's widgets to FilterDialogListener, through
                // two constructors that differ only in where the fragment is passed; Cancel gets
                // NoOpDialogClickListener.INSTANCE.
                builder.setView(view)
                    .setPositiveButton("Apply", FilterDialogListener(this, spinner, checkbox15,
                        checkbox1530, checkbox3045, checkbox4560, checkbox60))
                    .setNeutralButton("Reset to default", FilterDialogListener( spinner, checkbox15,
                        checkbox1530, checkbox3045, checkbox4560, checkbox60, this))
                    .setNegativeButton("Cancel", NoOpDialogClickListener.INSTANCE)
                    .setTitle("Filters")
                    .show()
            }
            R.id.action_settings -> startActivity(Intent(requireContext(), SettingsActivity::class.java))
            else -> return false
        }
        // Returning true marks the item as handled; the else branch returns false so other
        // handlers can take unknown items.
        return true
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        speakerViewModel.getData()
    }

    /**
     * Runs after onViewCreated on first display too, so loading happens twice then; the observer
     * removal inside loadSpeakersAndAd keeps that from producing duplicate handlers.
     */
    override fun onResume() {
        super.onResume()
        loadSpeakersAndAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.recyclerViewWorkshops.layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false)

        loadSpeakersAndAd()
    }

    private fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        // The observer from an earlier call goes first, so each update is handled once.
        speakerViewModel.wsSpeakers.removeObservers(viewLifecycleOwner)
        // Each emission builds a fresh adapter, so any search text typed earlier is not re-applied
        // to the new list.
        speakerViewModel.wsSpeakers.observe(viewLifecycleOwner, Observer { trackList ->
            adapter = SpeakerRecyclerViewAdapter(trackList as ArrayList<Speaker>, 0, this)
            binding!!.recyclerViewWorkshops.adapter = adapter

            // load history position
            binding!!.recyclerViewWorkshops.scrollToPosition(sharedPref.getInt("DL_RV_POSITION", DEFAULT_POSITION))
        })

        // When consent is non-personalized, the request carries the npa=1 extra through the AdMob
        // adapter so only non-personalized ads are requested; otherwise a plain request is built.
        val adRequest = if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            AdRequest.Builder().build()
        }

        // Loading is asynchronous; the field is set only when the callback fires, some time after
        // this method returns.
        InterstitialAd.load(
            requireContext(),
            getString(R.string.interstitial_list_id),
            adRequest,
            AdLoadCallback { interstitialAd = it }
        )

        // Runs right after load is started, so it can only attach to an ad stored by an earlier
        // call, or to nothing when the field is still null.
        interstitialAd?.fullScreenContentCallback = InterstitialCallback { interstitialAd = null }
    }

    override fun onTrackClick(view: View, track: Track, position: Long?) {
        // Gives 0 to 49; ten of those fifty values are multiples of 5, so about one click in five
        // tries to show an ad, for example 35 shows one and 36 goes straight to the player.
        val rand = Random.nextInt(0,50)

        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        intent.putExtra("SEEK_TO_POSITION_KEY", position)

        if (rand % 5 == 0) {
            if (interstitialAd != null) {
                // The player is started only from the dismissed or failed callbacks below, so it
                // opens after the ad is gone; this callback replaces the one set in
                // loadSpeakersAndAd.
                interstitialAd?.show(requireActivity())
                // The hosting activity must be MainActivity, or this cast throws.
                val mainActivity = activity as MainActivity
                mainActivity.onAdStarted()

                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        Logger.log("Ad showed fullscreen content.")
                        // Clearing the field stops the same ad from being shown again; a new one
                        // is requested on the next loadSpeakersAndAd.
                        interstitialAd = null
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Logger.log("Ad was dismissed.")

                        startActivity(intent)
                        mainActivity.onAdFinished()

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Logger.log("Ad failed to show.")

                        startActivity(intent)
                        mainActivity.onAdFinished()
                    }
                }

            } else {
                startActivity(intent)
            }
        } else {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set so the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // If there is no activity yet, the method returns and the preferences stay unset.
        sharedPref = activity?.getSharedPreferences(
            "com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE) ?: return

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_speaker, menu)
        val item: MenuItem = menu.findItem(R.id.action_search)
        searchView = item.actionView as SearchView
        searchView.queryHint = "Enter text here"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each change is passed to the adapter's filter; before the first list arrives there
            // is no adapter and the text is ignored.
            override fun onQueryTextChange(newText: String): Boolean {
                if (adapter != null) {
                    val filter = adapter!!.filter
                    filter.filter(newText)
                }
                return false
            }
        })
    }

}
