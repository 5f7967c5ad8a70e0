/*
 * Shows the listening-history list with search, a sort and duration filter dialog, a clear-history
 * confirmation, and an interstitial ad that may appear before a track opens in the player.
 * onCreate reads the preferences file, and onCreateView builds the view model and the binding.
 * Both onViewCreated and onResume call loadSpeakersAndAd, which requests data, observes
 * historySpeakers and loads an ad. The filter dialog is filled from the saved preferences and
 * hands its controls to FilterDialogListener, and applyFilters requests data again afterwards.
 * Track clicks arrive through OnTrackClickListener and end in PlayerActivity, either at once or
 * after the ad closes.
 */
package com.cyredex.aaspeakersfree.ui.history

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
import androidx.recyclerview.widget.RecyclerView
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
import logging.Logger
import model.Track
import app.tasks.ListAdapterObserver
import kotlin.random.Random
import app.listeners.HistoryDownloadsAdapter
import app.listeners.SpeakerViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.listeners.NoOpDialogClickListener

class HistoryFragment : Fragment(), OnTrackClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not hold the view
     * hierarchy after the view is gone.
     */
    var binding: SpeakerListBinding? = null
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Assigned in onCreateOptionsMenu, so it must not be read before the options menu is created.
     */
    lateinit var searchView: SearchView
    /**
     * Assigned in onCreate only when the fragment has an activity there; the filter dialog reads
     * it, and reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPref: SharedPreferences
    lateinit var speakerViewModel: SpeakerViewModel
    /**
     * While this is null, typing in the search box filters nothing.
     */
    var historyAdapter: HistoryDownloadsAdapter? = null

    fun loadSpeakersAndAd() {
        speakerViewModel.getData()

        // The observer is tied to viewLifecycleOwner, so it stops receiving updates when the view
        // is destroyed.
        speakerViewModel.historySpeakers.observe(viewLifecycleOwner, ListAdapterObserver(this))

        val consent = ConsentInformation.getInstance(requireContext()).getConsentStatus().toString()
        var adRequest: AdRequest

        // For consent status NON_PERSONALIZED the request carries the AdMob extra npa=1, which
        // asks for non-personalized ads; every other status gets a plain request.
        if (consent == "NON_PERSONALIZED") {
            val builder = AdRequest.Builder()
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            adRequest = builder.build()
        } else {
            val builder = AdRequest.Builder()
            adRequest = builder.build()
        }

        InterstitialAd.load(requireContext(), getString(R.string.interstitial_list_id), adRequest,
            listeners.AdLoadCallback(this))
        // Runs right after the asynchronous load call, so it only affects an ad that is already
        // held at this point.
        interstitialAd?.fullScreenContentCallback = listeners.InterstitialCallback(this)
    }

    override fun onCreate(outState: Bundle?) {
        // Lets this fragment take part in onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true)
        super.onCreate(outState)

        //Getting shared preference
        activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)
                ?.let { sharedPref = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        speakerViewModel = ViewModelProvider(this)[SpeakerViewModel::class.java]
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        // findChildViewById returns null when the layout lacks the RecyclerView; that case throws
        // a NullPointerException naming the missing id.
        val recyclerView = ViewBindings.findChildViewById(view, R.id.recycler_view_history) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: "
                + view.resources.getResourceName(R.id.recycler_view_history))
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        val binding = SpeakerListBinding(view as ConstraintLayout, recyclerView, 1)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // loadSpeakersAndAd also runs from onResume, so on first display it runs twice: once here
        // and once when the fragment resumes.
        loadSpeakersAndAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_history, menu)

        //Start search logic
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        searchView.queryHint = "Enter text here"

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            // Filters on every keystroke. Returning false in both callbacks leaves the SearchView
            // to its default handling.
            override fun onQueryTextChange(newText: String): Boolean {
                historyAdapter?.filter?.filter(newText)
                return false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Yes button gets the fragment and the builder through DeleteConfirmListener,
            // while No uses a listener that does nothing.
            R.id.action_clear_history -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Are you sure?")
                builder.setMessage("You cannot undo this operation")
                builder.setPositiveButton("Yes", listeners.DeleteConfirmListener(this, builder))
                builder.setNegativeButton("No", NoOpDialogClickListener.INSTANCE)
                val dialog: AlertDialog = builder.create()
                dialog.show()
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
                return true
            }
            R.id.action_filter -> {
                val dialogBuilder = AlertDialog.Builder(requireContext())
                val view: View = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val sortSpinner: Spinner = view.findViewById(R.id.sort_spinner)
                val checkbox15: CheckBox = view.findViewById(R.id.checkbox15)
                val checkbox1530: CheckBox = view.findViewById(R.id.checkbox1530)
                val checkbox3045: CheckBox = view.findViewById(R.id.checkbox3045)
                val checkbox4560: CheckBox = view.findViewById(R.id.checkbox4560)
                val checkbox60: CheckBox = view.findViewById(R.id.checkbox60)
                // When nothing is saved, sorting defaults to "Name A - Z" and all five duration
                // boxes start unchecked.
                val sortByPref = sharedPref.getString("sortBy", "Name A - Z")
                val checkDuration15Pref = sharedPref.getBoolean("check15", false)
                val checkDuration1530Pref = sharedPref.getBoolean("check1530", false)
                val checkDuration3045Pref = sharedPref.getBoolean("check3045", false)
                val checkDuration4560Pref = sharedPref.getBoolean("check4560", false)
                val checkDuration60Pref = sharedPref.getBoolean("check60", false)

                val sortByArray: Array<out String> = requireContext().resources.getStringArray(R.array.sort_array_his)
                val spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sortByArray)
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sortSpinner.adapter = spinnerAdapter

                // Each saved label maps to a fixed spinner position, so these labels and their
                // order must line up with R.array.sort_array_his. Any other stored value selects
                // position 0.
                when (sortByPref) {
                    "Name A - Z" -> sortSpinner.setSelection(0)
                    "Name Z - A" -> sortSpinner.setSelection(1)
                    "Duration Short - Long" -> sortSpinner.setSelection(2)
                    "Duration Long - Short" -> sortSpinner.setSelection(3)
                    "Date Added New - Old" -> sortSpinner.setSelection(4)
                    "Date Added Old - New" -> sortSpinner.setSelection(5)
                    "Year Recorded New - Old" -> sortSpinner.setSelection(6)
                    "Year Recorded Old - New" -> sortSpinner.setSelection(7)
                    "Date added to history" -> sortSpinner.setSelection(8)
                    "Date added to history - reverse" -> sortSpinner.setSelection(9)
                    else -> sortSpinner.setSelection(0)
                }

                checkbox15.isChecked = checkDuration15Pref
                checkbox1530.isChecked = checkDuration1530Pref
                checkbox3045.isChecked = checkDuration3045Pref
                checkbox4560.isChecked = checkDuration4560Pref
                checkbox60.isChecked = checkDuration60Pref

                // Both buttons use FilterDialogListener, with the fragment first for Apply and
                // last for Reset, which picks two different constructors of that class.
                val positiveBtnFunction = listeners.FilterDialogListener(this,
                    sortSpinner, checkbox15, checkbox1530, checkbox3045, checkbox4560, checkbox60)
                val neutralBtnFunction = listeners.FilterDialogListener(sortSpinner, checkbox15, checkbox1530,
                    checkbox3045, checkbox4560, checkbox60, this)

                // Cancel uses a listener that does nothing, so closing the dialog that way leaves
                // the saved choices as they were.
                dialogBuilder
                    .setView(view)
                    .setPositiveButton("Apply", positiveBtnFunction)
                    .setNeutralButton("Reset to default", neutralBtnFunction)
                    .setNegativeButton("Cancel",
                        NoOpDialogClickListener.INSTANCE)
                    .setTitle("Filters")
                    .show()
                return true
            } else -> {
                // Unhandled menu ids return false so that the host activity or other fragments may
                // handle them.
                return false
            }
        }
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        speakerViewModel.getData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so data is fetched and a new ad requested each
        // time, not only when the view is created.
        loadSpeakersAndAd()
    }

    override fun onTrackClick(v: View, speaker: Track, position: Long?) {
        // nextInt(0, 50) gives 0 to 49. The test below passes for 0, 5, …, 45, which is ten values
        // out of fifty, so a held ad is shown on about one click in five.
        val randomNum = Random.nextInt(0, 50)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", speaker)
        intent.putExtra("SEEK_TO_POSITION_KEY", position)
        intent.putExtra("FROM_HISTORY_KEY", true)

        if (interstitialAd != null && randomNum % 5 == 0) {
            interstitialAd?.show(requireActivity())

            // The host must be MainActivity, or this cast throws. onAdStarted runs here and
            // onAdFinished runs when the ad is dismissed or fails to show.
            val mainActivity = activity as MainActivity

            mainActivity.onAdStarted()
            // Set after show() and replaces the callback from loadSpeakersAndAd; the player only opens once
            // the ad is dismissed or fails to show.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    Logger.log("Ad failed to show.")
                    // The player still opens when the ad cannot be shown, so a failed ad does not
                    // stop the track from opening.
                    startActivity(intent)
                    mainActivity.onAdFinished()
                }

                override fun onAdShowedFullScreenContent() {
                    Logger.log("Ad showed fullscreen content.")
                    // Clearing the field keeps the shown ad from being shown again; while it is
                    // null, clicks go straight to the player.
                    interstitialAd = null
                }

                override fun onAdDismissedFullScreenContent() {
                    Logger.log("Ad was dismissed.")
                    startActivity(intent)
                    mainActivity.onAdFinished()
                }
            }
        } else{
            // Taken when no ad is held or the random test fails.
            startActivity(intent)
        }
    }

    companion object{
        const val DEFAULT_INDEX = 0
    }
}
