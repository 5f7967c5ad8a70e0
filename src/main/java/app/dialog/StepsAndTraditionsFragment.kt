/*
 * Lists the stSpeakers tracks from SpeakerViewModel in a vertical RecyclerView, filters them from
 * the toolbar search box, edits saved sort and duration choices in a dialog, and opens
 * PlayerActivity on a tap, sometimes after an interstitial ad. The lifecycle order matters:
 * onCreate sets sharedPref, onCreateView creates the view model and binding, and onViewCreated
 * sets the layout manager before the first load. loadSpeakersAndAd requests data, re-attaches
 * ListAdapterObserver and starts an ad load, and it runs again on every onResume. speakerAdapter
 * and interstitialAd are never given a value in this class, and interstitialAd is cleared here
 * once an ad shows.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import databinding.SpeakerListBinding
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
import logging.Logger
import model.Track
import app.tasks.ListAdapterObserver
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
import listeners.AdLoadCallback
import listeners.InterstitialCallback

class StepsAndTraditionsFragment : Fragment(), OnTrackClickListener {
    /**
     * Holds the view only from onCreateView until onDestroyView, and is null otherwise.
     */
    var binding: SpeakerListBinding? = null
    /**
     * Set in onCreateView. Calling loadSpeakersAndAd or applyFilters earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speakerViewModel: SpeakerViewModel
    private lateinit var searchView: SearchView
    /**
     * While null, search input is ignored, because the query listener reaches it through ?. calls.
     */
    var speakerAdapter: SpeakerRecyclerViewAdapter? = null
    /**
     * Stays unset if onCreate finds no activity, and the filter dialog then throws when it reads
     * preferences.
     */
    lateinit var sharedPref: SharedPreferences
    @JvmField
    var interstitialAd: InterstitialAd? = null


    /**
     * Repeated calls are expected: each one refreshes data, replaces the observer and begins
     * another ad load.
     */
    private fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        // The observer from an earlier call goes first, so each update is handled once.
        speakerViewModel.stSpeakers.removeObservers(viewLifecycleOwner)
        speakerViewModel.stSpeakers.observe(viewLifecycleOwner, ListAdapterObserver(this))
        // If consent reads NON_PERSONALIZED, the AdMob extra npa=1 requests non-personalized ads.
        // Every other status sends an ordinary request.
        val adRequest =
                if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
                    val builder = AdRequest.Builder()
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    builder.build()
                } else AdRequest.Builder().build()

        // The load is asynchronous. AdLoadCallback receives this fragment and handles the loaded
        // ad or the error.
        InterstitialAd.load(requireContext(),
                getString(R.string.interstitial_list_id),
                adRequest,
                AdLoadCallback(this))

        // The new load is still pending here, so this only affects an ad kept from a previous
        // load, and is skipped when there is none.
        interstitialAd?.fullScreenContentCallback = InterstitialCallback(this)

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val viewModelProvider = ViewModelProvider(this)
        speakerViewModel = viewModelProvider.get(SpeakerViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_steps_and_traditions, container, false)
        val id = R.id.recycler_view_12_and_12
        // A missing recycler_view_12_and_12 fails here with its resource name, rather than as a
        // null later.
        val recyclerView: RecyclerView = ViewBindings.findChildViewById(view, id) ?: run {
            val missingId = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // Throws ClassCastException unless the inflated root is a ConstraintLayout.
        binding = SpeakerListBinding(view as ConstraintLayout, recyclerView, 2)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old views be collected while the fragment instance
        // remains.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than settings or filter returns false, so other handlers may take it.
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
                // Unsaved preferences mean the sort is Name A - Z and no duration box is checked.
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
                // Indexes must follow the order of R.array.sort_array. For example, Year Recorded
                // New - Old maps to 6, and a null or unrecognised label maps to 0.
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
                // One listener class serves both Apply and Reset; the fragment's argument position
                // picks the constructor. Cancel uses a shared no-op instance.
                builder.setView(view).setPositiveButton("Apply", StepsAndTraditionsSortDialogApplyListener(
                    this, spinner, checkBox15, checkBox1530, checkBox3045, checkBox4560, checkBox60))
                    .setNeutralButton("Reset to default", StepsAndTraditionsSortDialogApplyListener(spinner, checkBox15,
                            checkBox1530, checkBox3045, checkBox4560, checkBox60, this)).setNegativeButton("Cancel", StepsAndTraditionsSortDialogNoOpListener.INSTANCE).setTitle("Filters").show()
                true
            }
            else -> false
        }
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        // Starts the reload only; results reach the list through the observer set up in
        // loadSpeakersAndAd.
        speakerViewModel.getData()
    }

    override fun onResume() {
        super.onResume()
        // Each resume, such as returning from the player or settings, reloads the list and
        // requests a fresh ad.
        loadSpeakersAndAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager goes on before the first load so the list can lay out items. The !!
        // throws if the binding is null.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        loadSpeakersAndAd()
    }

    override fun onTrackClick(view: View, track: Track, seekPosition: Long?) {
        // nextInt(0, 40) returns 0 to 39. Eight of those 40 values are multiples of 5, giving
        // roughly a one-in-five chance of an ad.
        val randomVal = Random.nextInt(0, 40)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        // seekPosition is nullable, so this resolves to the Serializable overload of putExtra, and
        // null survives as null.
        intent.putExtra("SEEK_TO_POSITION_KEY", seekPosition)
        if (randomVal % 5 == 0) {
            if (interstitialAd != null) {
                interstitialAd?.show(requireActivity())
                // The cast throws unless hosted by MainActivity. Both the dismissed and
                // failed-to-show callbacks start the player and then call onAdFinished to balance this
                // onAdStarted.
                val activity = (activity as MainActivity)
                activity.onAdStarted()
                interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Logger.log("Ad showed fullscreen content.")
                        // Nulling the field once the ad is on screen prevents showing it twice. A
                        // later loadSpeakersAndAd supplies the next one.
                        interstitialAd = null
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Logger.log("Ad was dismissed.")
                        // The tap's intent waits until the ad is closed, so the player is not
                        // launched beneath it.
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
        // Without an activity, the elvis return exits and sharedPref remains uninitialized.
        sharedPref = activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE) ?: return
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_speaker, menu)
        val menuItem = menu.findItem(R.id.action_search)
        // Throws ClassCastException unless R.id.action_search carries a SearchView action view.
        searchView = menuItem.actionView as SearchView
        searchView.queryHint = "Enter text here"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each text change is handed to the adapter's filter. Returning false on both
                // callbacks keeps SearchView's default behaviour.
                speakerAdapter?.filter?.filter(newText)
                return false
            }
        })
    }

    companion object {
        /**
         * Position 0 corresponds to Name A - Z in the sort mapping.
         */
        private const val defaultSortIndex = 0

    }
}
