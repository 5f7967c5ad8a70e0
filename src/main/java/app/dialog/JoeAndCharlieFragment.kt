/*
 * Shows a searchable speaker list in a RecyclerView, fed by SpeakerViewModel's jcSpeakers
 * LiveData, with a toolbar for a sort and duration filter dialog, search and settings. Preferences
 * are opened in onCreate and the binding is built in onCreateView. onViewCreated attaches a linear
 * layout manager and then calls loadSpeakersAndAd, which onResume calls again. That method reloads
 * the view model, reattaches a ListAdapterObserver built on this fragment and requests an
 * interstitial ad. Clicking a track opens PlayerActivity, sometimes only after the held
 * interstitial has shown, and MainActivity is told when that ad starts and finishes.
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
import databinding.SpeakerListBinding
import kotlin.random.Random
import logging.Logger
import model.Track

/**
 * Fragment with the list of Joe and Charlie speakers
 */
class JoeAndCharlieFragment : Fragment(), OnTrackClickListener {
    /**
     * Backing field for binding. It stays null outside the span from onCreateView to
     * onDestroyView.
     */
    var _binding: SpeakerListBinding? = null
    /**
     * Set in onCreateView. The model is scoped to this fragment by ViewModelProvider(this), so it
     * survives view recreation.
     */
    lateinit var speakerViewModel: SpeakerViewModel
    lateinit var searchView: SearchView
    /**
     * Filtered by the search listener. When null, search input changes nothing.
     */
    var speakerAdapter: SpeakerRecyclerViewAdapter? = null
    /**
     * Set in onCreate from the app's private preferences file. The filter dialog reads the sort
     * label and the duration flags from it.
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
     * Fetches the view model, inflates fragment_joe_and_charlie, finds its recycler view by id and
     * wraps both into a SpeakerListBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        speakerViewModel = ViewModelProvider(this).get(SpeakerViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_joe_and_charlie, container, false)
        // A missing recycler view is reported at once with its resource name.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view_jc)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view_jc)
            )
        // The cast requires the layout's root to be a ConstraintLayout, and throws
        // ClassCastException for any other root.
        _binding = SpeakerListBinding(view as ConstraintLayout, recyclerView, 1)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps destroyed views from being held while the fragment is on the
        // back stack.
        _binding = null
    }

    /**
     * Handles the filter and settings items and returns true for them. Other ids return false so
     * the event can go elsewhere.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                val builder =
                    AlertDialog.Builder(requireContext())
                // A null parent is used because the dialog provides the container for this view.
                val view = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val sortSpinner = view.findViewById<Spinner>(R.id.sort_spinner)
                val checkBox15 = view.findViewById<CheckBox>(R.id.checkbox15)
                val checkBox1530 = view.findViewById<CheckBox>(R.id.checkbox1530)
                val checkBox3045 = view.findViewById<CheckBox>(R.id.checkbox3045)
                val checkBox4560 = view.findViewById<CheckBox>(R.id.checkbox4560)
                val checkBox60 = view.findViewById<CheckBox>(R.id.checkbox60)
                // Defaults apply when nothing is stored: "Name A - Z" and no duration box ticked.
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
                // Maps the stored label to a spinner index that must line up with sort_array's
                // order. For example, "Year Recorded Old - New" selects 7, while null or an
                // unrecognised label selects 0.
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

                // Apply and Reset both use JoeAndCharlieSortDialogApplyListener. Only the position of this
                // differs, which chooses the constructor, so the order matters.
                builder.setView(view)
                    .setPositiveButton(
                        "Apply",
                        JoeAndCharlieSortDialogApplyListener(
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
                        "Reset to default", JoeAndCharlieSortDialogApplyListener(
                            sortSpinner,
                            checkBox15,
                            checkBox1530,
                            checkBox3045,
                            checkBox4560,
                            checkBox60,
                            this
                        )
                    )
                    .setNegativeButton("Cancel", JoeAndCharlieSortDialogNoOpListener.INSTANCE)
                    .setTitle("Filters").show()
                true
            }
            R.id.action_settings -> {
                // Settings run as their own activity on top of this fragment.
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
     * Returning to the fragment reloads data and requests a fresh ad. On first display this
     * repeats the call made in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        loadSpeakersAndAd()
    }

    /**
     * Depends on viewLifecycleOwner, so it must run only while the view exists; otherwise that
     * getter throws IllegalStateException.
     */
    fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        // The observer from an earlier call goes first, so each update is handled once.
        speakerViewModel.jcSpeakers.removeObservers(viewLifecycleOwner)
        speakerViewModel.jcSpeakers.observe(viewLifecycleOwner, ListAdapterObserver(this))
        // Matches the consent status by name. NON_PERSONALIZED sends the AdMob extra npa=1 for
        // non-personalized ads, and other statuses send a plain request.
        val adRequest =
            if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
                val extras = Bundle()
                extras.putString("npa", "1")
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                AdRequest.Builder().build()
            }
        // The request completes later, and its result goes to
        // JoeAndCharlieInterstitialLoadCallback with this fragment.
        InterstitialAd.load(
            requireContext(),
            getString(R.string.interstitial_list_id),
            adRequest,
            JoeAndCharlieInterstitialLoadCallback(this)
        )
        // Nothing is set while interstitialAd is still null.
        interstitialAd?.fullScreenContentCallback = JoeAndCharlieFullScreenAdCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is safe to read here because onCreateView has already assigned it.
        val recyclerView: RecyclerView = binding.recyclerView
        val layout = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layout
        loadSpeakersAndAd()
    }

    // Opens the player for the clicked track, about one time in five after an interstitial ad
    override fun onTrackClick(view: View, track: Track, position: Long?) {
        // The draw gives 0 to 49, and the multiples of 5 among them are 0, 5, … 45. Ten of fifty
        // values means about one click in five shows an ad, provided one is loaded.
        val rand = Random.nextInt(0, 50)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        // The seek position may be null, in which case the player gets no target.
        intent.putExtra("SEEK_TO_POSITION_KEY", position)
        if (rand % 5 == 0 && interstitialAd != null) {
            interstitialAd?.show(requireActivity())
            // Requires this fragment to be hosted by MainActivity.
            val mainActivity = activity as MainActivity
            mainActivity.onAdStarted()
            // Overrides the callback from loadSpeakersAndAd and defers starting the player until
            // the ad is dismissed or fails to show.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    Logger.log("Ad showed fullscreen content.")
                    // Once shown, the ad is dropped, so the same ad never shows again and a later
                    // load must supply the next one.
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
        // Enables the options menu callbacks for this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // With no activity attached, the early return leaves sharedPref unassigned.
        sharedPref =
            activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)
                ?: return
    }

    //set up search view
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_speaker, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // Requires the action_search item's action view to be the AppCompat SearchView.
        searchView = searchItem.actionView as SearchView

        searchView.queryHint = "Enter text here"

        val listener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            // Forwards each text change to the adapter's filter. Returning false in both callbacks
            // keeps SearchView's default behaviour.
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
