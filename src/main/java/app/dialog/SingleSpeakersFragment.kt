/*
 * Shows the ssSpeakers list from SpeakerViewModel, narrows it with the toolbar search box, edits
 * saved sort and duration filters in a dialog, and opens PlayerActivity when a track is tapped,
 * sometimes behind an interstitial ad. onCreate sets sharedPref, and onCreateView builds the view
 * model and binding. loadSpeakersAndAd then requests data, attaches SpeakerAdapterObserver and
 * starts an ad load. It runs from both onViewCreated and onResume, so the first display loads
 * twice. speakerAdapter and interstitialAd are never given a value in this class, and
 * interstitialAd is cleared here once an ad shows.
 */
package app.dialog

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import databinding.SpeakerListBinding
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
import logging.Logger
import model.Track
import app.tasks.SpeakerAdapterObserver
import app.utils.coroutines.OnTrackClickListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.ui.activities.MainActivity
import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity
import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity
import kotlin.random.Random

class SingleSpeakersFragment : Fragment(), OnTrackClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: SpeakerListBinding? = null
    /**
     * Assigned in onCreateView, so loadSpeakersAndAd and applyFilters throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var speakerViewModel: SpeakerViewModel
    private lateinit var searchView: SearchView
    /**
     * While this is null, the search listener's ?. calls drop the typed text.
     */
    var speakerAdapter: SpeakerRecyclerViewAdapter? = null
    /**
     * If the activity was null in onCreate, this stays unset and opening the filter dialog throws.
     */
    lateinit var sharedPref: SharedPreferences
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Must tolerate repeat calls, because each call asks for fresh data, swaps the observer and
     * starts one more ad load.
     */
    private fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        // The observer from an earlier call goes first, so each update is handled once.
        speakerViewModel.ssSpeakers.removeObservers(viewLifecycleOwner)
        speakerViewModel.ssSpeakers.observe(viewLifecycleOwner, SpeakerAdapterObserver(this))
        // A consent status of NON_PERSONALIZED adds the AdMob extra npa=1, which asks for
        // non-personalized ads. Any other status gets a plain request.
        val adRequest =
                if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
                    val builder = AdRequest.Builder()
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    builder.build()
                } else AdRequest.Builder().build()
        // The load finishes later, and its result goes to the callback built with this fragment.
        InterstitialAd.load(requireContext(),
                getString(R.string.interstitial_list_id),
                adRequest,
                SingleSpeakersInterstitialLoadCallback(this))

        // The load above has not finished yet, so this sets the callback on an ad held from an
        // earlier load, or does nothing when none is held.
        interstitialAd?.fullScreenContentCallback = SingleSpeakersFullScreenAdCallback(this)

    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val viewModelProvider = ViewModelProvider(this)
        speakerViewModel = viewModelProvider.get(SpeakerViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_single_speakers, container, false)
        val id = R.id.recycler_view_ss
        // Throws with the full resource name of recycler_view_ss instead of leaving a null view
        // for later code.
        val recyclerView: RecyclerView = ViewBindings.findChildViewById(view, id) ?: run {
            val missingId = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // The cast requires the layout root to be a ConstraintLayout, or it throws
        // ClassCastException.
        binding = SpeakerListBinding(view as ConstraintLayout, recyclerView, 1)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from outliving the view while
        // the fragment lives on.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false for other items leaves them to other handlers.
        return when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
                true
            }
            R.id.action_filter -> {
                val builder = AlertDialog.Builder(requireContext())
                val view = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val spinner: Spinner = view.findViewById(R.id.sort_spinner)
                val defaultSortPosition = defaultSortIndex
                val defaultCheck15 = false
                val defaultCheck1530 = false
                val defaultCheck3045 = false
                val defaultCheck4560 = false
                val defaultCheck60 = false
                val checkBox15: CheckBox = view.findViewById(R.id.checkbox15)
                val checkBox1530: CheckBox = view.findViewById(R.id.checkbox1530)
                val checkBox3045: CheckBox = view.findViewById(R.id.checkbox3045)
                val checkBox4560: CheckBox = view.findViewById(R.id.checkbox4560)
                val checkBox60: CheckBox = view.findViewById(R.id.checkbox60)
                // With nothing saved, sorting falls back to Name A - Z and every duration box
                // starts unchecked.
                val sortBy = sharedPref.getString("sortBy", "Name A - Z")
                val check15 = sharedPref.getBoolean("check15", defaultCheck15)
                val check1530 = sharedPref.getBoolean("check1530", defaultCheck1530)
                val check3045 = sharedPref.getBoolean("check3045", defaultCheck3045)
                val check4560 = sharedPref.getBoolean("check4560", defaultCheck4560)
                val check60 = sharedPref.getBoolean("check60", defaultCheck60)
                val sortOptions = resources.getStringArray(R.array.sort_array)
                // Initializing an ArrayAdapter
                val spinnerArrayAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        sortOptions
                )
                spinnerArrayAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                )
                spinner.adapter = spinnerArrayAdapter
                // This order must match R.array.sort_array. For example, Duration Long - Short
                // gives index 3, while a null or unknown label gives 0.
                val sortPosition = when (sortBy) {
                    "Name A - Z" -> 0
                    "Name Z - A" -> 1
                    "Duration Short - Long" -> 2
                    "Duration Long - Short" -> 3
                    "Date Added New - Old" -> 4
                    "Date Added Old - New" -> 5
                    "Year Recorded New - Old" -> 6
                    "Year Recorded Old - New" -> 7
                    else -> defaultSortPosition
                }
                spinner.setSelection(sortPosition)
                checkBox15.isChecked = check15
                checkBox1530.isChecked = check1530
                checkBox3045.isChecked = check3045
                checkBox4560.isChecked = check4560
                checkBox60.isChecked = check60
                // Apply and Reset use one listener class, but passing the fragment first or last
                // selects different constructors. Cancel shares a single instance.
                builder.setView(view).setPositiveButton("Apply", SingleSpeakersSortDialogApplyListener(
                    this, spinner, checkBox15, checkBox1530, checkBox3045, checkBox4560, checkBox60))
                    .setNeutralButton("Reset to default", SingleSpeakersSortDialogApplyListener(spinner, checkBox15,
                            checkBox1530, checkBox3045, checkBox4560, checkBox60, this)).setNegativeButton("Cancel", SingleSpeakersSortDialogNoOpListener.INSTANCE).setTitle("Filters").show()
                true
            }
            else -> false
        }
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        // Only triggers the reload; the new list arrives through the observer that
        // loadSpeakersAndAd registered.
        speakerViewModel.getData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, such as coming back from PlayerActivity or
        // settings, which refreshes the list and loads another ad.
        loadSpeakersAndAd()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_speaker, menu)
        val menuItem = menu.findItem(R.id.action_search)
        // The cast throws ClassCastException unless the search item's action view is a SearchView.
        searchView = menuItem.actionView as SearchView
        searchView.queryHint = "Enter text here"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke goes to the adapter's filter. Returning false here and on submit
                // keeps SearchView's default handling.
                speakerAdapter?.filter?.filter(newText)
                return false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSpeakersAndAd()
    }

    override fun onTrackClick(view: View, track: Track, seekPosition: Long?) {
        // nextInt(0, 50) yields 0 to 49, and 10 of those values are multiples of 5, so about one
        // tap in five tries an ad.
        val randomVal = Random.nextInt(0, 50)
        Logger.log("random number is $randomVal")
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        // Because seekPosition is a Long?, Kotlin picks the Serializable putExtra overload, and
        // null is stored as null.
        intent.putExtra("SEEK_TO_POSITION_KEY", seekPosition)
        if (randomVal % 5 == 0) {
            if (interstitialAd != null) {
                interstitialAd?.show(requireActivity())
                // Throws if the host activity is not MainActivity. Dismissal and show failure both
                // start the player and then call onAdFinished to pair with this onAdStarted.
                val activity = (activity as MainActivity)
                activity.onAdStarted()
                interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Logger.log("Ad showed fullscreen content.")
                        // Clearing the field stops a later tap from reshowing this ad. The next ad
                        // comes from a later loadSpeakersAndAd.
                        interstitialAd = null
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Logger.log("Ad was dismissed.")
                        // The player starts only after the ad closes, so it never opens underneath
                        // the ad.
                        startActivity(intent)
                        activity.onAdFinished()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        Logger.log("Ad failed to show.")
                        startActivity(intent)
                        activity.onAdFinished()
                    }
                })
            } else {
                startActivity(intent)
            }
        } else {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // The elvis return leaves sharedPref unset when there is no activity.
        sharedPref = activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE) ?: return
    }

    companion object {
        /**
         * Index 0 is the position the sort mapping gives Name A - Z.
         */
        private const val defaultSortIndex = 0
    }
}
