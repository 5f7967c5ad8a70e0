/*
 * Shows a searchable speaker list in a RecyclerView, fed by SpeakerViewModel's bbSpeakers
 * LiveData, and adds toolbar items for a sort and duration filter dialog and for settings.
 * onCreate opens the preferences the dialog reads, onCreateView builds the binding by hand, and
 * onViewCreated sets a linear layout manager before the first loadSpeakersAndAd call; onResume
 * repeats that call. loadSpeakersAndAd refreshes the view model, reattaches a
 * SpeakerAdapterObserver built on this fragment and requests an interstitial ad. A track click
 * opens PlayerActivity, sometimes only after the held interstitial has been shown, and
 * MainActivity is told when that ad starts and finishes.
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
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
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
import databinding.SpeakerListBinding
import kotlin.random.Random
import logging.Logger
import model.Track

/**
 * Fragment with the list of speakers
 */
class BigBookFragment : Fragment(), OnTrackClickListener {
    /**
     * Backing field for binding. It is null before onCreateView and after onDestroyView.
     */
    var _binding: SpeakerListBinding? = null
    /**
     * Assigned in onCreateView. ViewModelProvider(this) scopes the model to this fragment, so it
     * outlives the view.
     */
    lateinit var speakerViewModel: SpeakerViewModel
    lateinit var searchView: SearchView
    /**
     * Adapter that the search listener filters. While it is null, typed search text has no effect.
     */
    var speakerAdapter: SpeakerRecyclerViewAdapter? = null
    /**
     * Assigned in onCreate from the app's private preferences file. The filter dialog reads the
     * saved sort label and the five duration flags from it.
     */
    lateinit var sharedPref: SharedPreferences
    @JvmField
    var interstitialAd: InterstitialAd? = null

    companion object {
        const val layoutVariant = 0
    }

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    /**
     * The view model is fetched first. The recycler view is then found by id and wrapped, with the
     * root, into a SpeakerListBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        speakerViewModel = ViewModelProvider(this).get(SpeakerViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_big_book, container, false)
        // A missing recycler view fails here with its resource name, not later as a bare null
        // dereference.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view_big_book)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view_big_book)
            )
        // The cast requires fragment_big_book's root to be a ConstraintLayout; any other root
        // throws ClassCastException.
        _binding = SpeakerListBinding(view as ConstraintLayout, recyclerView, 0)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views while it sits on
        // the back stack.
        _binding = null
    }

    /**
     * Returns true for the filter and settings items it handles, and false otherwise so other menu
     * handlers can act.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                val builder =
                    AlertDialog.Builder(requireContext())
                // Inflated with a null parent because the AlertDialog supplies its own container.
                val view = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val sortSpinner = view.findViewById<Spinner>(R.id.sort_spinner)
                val checkBox15 = view.findViewById<CheckBox>(R.id.checkbox15)
                val checkBox1530 = view.findViewById<CheckBox>(R.id.checkbox1530)
                val checkBox3045 = view.findViewById<CheckBox>(R.id.checkbox3045)
                val checkBox4560 = view.findViewById<CheckBox>(R.id.checkbox4560)
                val checkBox60 = view.findViewById<CheckBox>(R.id.checkbox60)
                // With nothing saved, the sort is "Name A - Z" and every duration box is
                // unchecked.
                val sortPref =
                    sharedPref.getString("sortBy", "Name A - Z")
                val check15Pref = sharedPref.getBoolean("check15", false)
                val check1530Pref = sharedPref.getBoolean("check1530", false)
                val check3045Pref = sharedPref.getBoolean("check3045", false)
                val check4560Pref = sharedPref.getBoolean("check4560", false)
                val check60Pref = sharedPref.getBoolean("check60", false)
                val spinnerAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    requireContext().resources.getStringArray(R.array.sort_array)
                )
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sortSpinner.adapter = spinnerAdapter
                // Turns the saved label into a spinner position, so these indices must match the
                // order of sort_array. A saved "Duration Long - Short" selects 3, while null or an
                // unknown label falls to the else branch and selects 0.
                sortSpinner.setSelection(
                    when (sortPref) {
                        "Date Added New - Old" -> 4
                        "Date Added Old - New" -> 5
                        "Year Recorded New - Old" -> 6
                        "Year Recorded Old - New" -> 7
                        "Duration Short - Long" -> 2
                        "Duration Long - Short" -> 3
                        "Name A - Z" -> 0
                        "Name Z - A" -> 1
                        else -> {
                            0
                        }
                    }
                )

                checkBox15.isChecked = check15Pref
                checkBox1530.isChecked = check1530Pref
                checkBox3045.isChecked = check3045Pref
                checkBox4560.isChecked = check4560Pref
                checkBox60.isChecked = check60Pref

                // Both buttons build BigBookSortDialogApplyListener. They differ only in whether this
                // comes first or last, which picks a different constructor, so keep that order.
                builder.setView(view)
                    .setPositiveButton(
                        "Apply",
                        BigBookSortDialogApplyListener(
                            this,
                            sortSpinner,
                            checkBox15,
                            checkBox1530,
                            checkBox3045,
                            checkBox4560,
                            checkBox60
                        )
                    )
                    .setNeutralButton(
                        "Reset to default", BigBookSortDialogApplyListener(
                            sortSpinner,
                            checkBox15,
                            checkBox1530,
                            checkBox3045,
                            checkBox4560,
                            checkBox60,
                            this
                        )
                    )
                    .setNegativeButton("Cancel", BigBookSortDialogNoOpListener.INSTANCE)
                    .setTitle("Filters").show()
                true
            }
            R.id.action_settings -> {
                // Settings open as a separate activity; this fragment stays beneath it.
                val settingsIntent = Intent(requireContext(), SettingsActivity::class.java)
                startActivity(settingsIntent)
                true
            }
            else -> false
        }
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        speakerViewModel.getData()
    }

    /**
     * On first display this follows the call in onViewCreated, so both the data load and the ad
     * request run twice.
     */
    override fun onResume() {
        super.onResume()
        loadSpeakersAndAd()
    }

    /**
     * It uses viewLifecycleOwner, so it may only run while the view exists; otherwise that getter
     * throws IllegalStateException.
     */
    fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        // The observer from an earlier call goes first, so each update is handled once.
        speakerViewModel.bbSpeakers.removeObservers(viewLifecycleOwner)
        speakerViewModel.bbSpeakers.observe(viewLifecycleOwner, SpeakerAdapterObserver(this))
        // The consent status is compared by its name. NON_PERSONALIZED adds the AdMob extra npa=1
        // to request non-personalized ads, and every other status sends a plain request.
        val adRequest =
            if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
                val extras = Bundle()
                extras.putString("npa", "1")
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                AdRequest.Builder().build()
            }
        // Loading is asynchronous, and the result goes to BigBookInterstitialLoadCallback with
        // this fragment.
        InterstitialAd.load(
            requireContext(),
            getString(R.string.interstitial_list_id),
            adRequest,
            BigBookInterstitialLoadCallback(this)
        )
        // Runs before the load above can finish, so it only touches an ad held from an earlier
        // load.
        interstitialAd?.fullScreenContentCallback = BigBookFullScreenAdCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is valid here because onCreateView has just returned.
        val recyclerView: RecyclerView = binding.recyclerView
        val layout = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layout
        loadSpeakersAndAd()
    }

    // Opens the player for the clicked track, about one time in five after an interstitial ad
    override fun onTrackClick(view: View, track: Track, position: Long?) {
        // nextInt(0, 50) yields 0 to 49, and rand % 5 == 0 holds for 0, 5, … 45. That is ten of
        // fifty values, so an ad shows one click in five when one is loaded.
        val rand = Random.nextInt(0, 50)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        // The position is a nullable Long, so the player may receive no seek target.
        intent.putExtra("SEEK_TO_POSITION_KEY", position)
        if (rand % 5 == 0 && interstitialAd != null) {
            interstitialAd?.show(requireActivity())
            // The cast requires the host activity to be MainActivity.
            val mainActivity = activity as MainActivity
            mainActivity.onAdStarted()
            // Replaces any callback set in loadSpeakersAndAd. The player now starts only after the
            // ad is dismissed or fails, so it never opens behind the ad.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    Logger.log("Ad showed fullscreen content.")
                    // Clearing the field means the same ad is never shown twice; the next one must
                    // come from a later load.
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
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // If the fragment has no activity yet, the early return leaves sharedPref unassigned.
        sharedPref =
            activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)
                ?: return
    }

    //set up search view
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_speaker, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The cast requires action_search in menu_speaker to use the AppCompat SearchView as its
        // action view.
        searchView = searchItem.actionView as SearchView

        searchView.queryHint = "Enter text here"

        val listener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            // Each text change is passed to the adapter's filter. Returning false in both
            // callbacks leaves SearchView's default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                if (speakerAdapter != null) {
                    speakerAdapter!!.filter.filter(newText)
                }
                return false
            }
        }
        searchView.setOnQueryTextListener(listener)
    }
}
