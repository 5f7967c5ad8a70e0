/*
 * Shows the user's favourite speakers in a searchable list, with an options menu for delete-all,
 * sort and duration filters and settings, and sometimes shows an interstitial ad before opening a
 * track in the player. onCreate turns on the options menu and fetches the preferences.
 * onCreateView binds the layout, and onViewCreated sets up the list and calls loadSpeakersAndAd,
 * which also runs on every onResume. That method asks the view model for data, observes
 * favouriteSpeakers and starts an ad load. The filter dialog reads its stored choices from
 * sharedPref, and applyFilters refetches the data.
 */
package com.cyredex.aaspeakersfree.ui.favourites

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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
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
import app.ui.listeners.NoOpDialogClickListener
import listeners.AdLoadCallback
import listeners.DeleteConfirmListener
import listeners.FilterDialogListener
import listeners.InterstitialCallback
import logging.Logger
import model.Track
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
import app.tasks.SpeakerAdapterObserver
import kotlin.random.Random

class FavouritesFragment : Fragment(), OnTrackClickListener {

    /**
     * Assigned only in onCreateOptionsMenu, so reading it before the menu is built throws.
     */
    lateinit var searchView: SearchView
    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses in this class depend on
     * being called while the view exists.
     */
    var binding: SpeakerListBinding? = null

    /**
     * When this is null, typing in the search box has no effect, because the filter calls go
     * through safe calls.
     */
    var speakerListAdapter: SpeakerRecyclerViewAdapter? = null
    lateinit var speakerViewModel: SpeakerViewModel
    /**
     * Set back to null in onTrackClick once an ad has shown, so an ad is shown at most once.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Left uninitialised if onCreate runs without an attached activity, and the filter dialog
     * would then throw.
     */
    lateinit var sharedPref: SharedPreferences

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Observes with viewLifecycleOwner, so the observer is dropped when the view is destroyed.
     */
    fun loadSpeakersAndAd() {
        speakerViewModel.getData()
        speakerViewModel.favouriteSpeakers.observe(viewLifecycleOwner, SpeakerAdapterObserver(this))

        // Consent is checked by its string form. Only "NON_PERSONALIZED" adds the AdMob extra
        // npa=1, which asks for non-personalised ads. Every other status sends a plain request.
        val adRequest: AdRequest = (if (ConsentInformation.getInstance(requireContext()).consentStatus.toString() == "NON_PERSONALIZED") {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        } else {
            AdRequest.Builder().build()
        })

        // The load is asynchronous, and its result goes to AdLoadCallback.
        InterstitialAd.load(requireContext(), getString(R.string.interstitial_list_id), adRequest, AdLoadCallback(this))
        // This runs before the load above completes, so it applies only to an ad already held in
        // interstitialAd, and it is skipped when that is null.
        interstitialAd?.fullScreenContentCallback = InterstitialCallback(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model survives configuration changes.
        speakerViewModel =
            ViewModelProvider(this).get(SpeakerViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_favourites, container, false)
        // Invoke the generated binding class's bind method, passing in the layout's root view
        binding = SpeakerListBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment holding the destroyed view hierarchy.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_favourites, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        searchView.queryHint = "Enter text here"

        // Both callbacks return false, so the SearchView's default handling still runs.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke builds a new filter and filters the adapter's list by the current
                // text.
                val filter = speakerListAdapter?.SpeakerFilter()
                filter?.filter(newText)
                return false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // A confirmation dialog. "Yes" hands off to DeleteConfirmListener and "No" does
            // nothing.
            R.id.action_delete_all_favourites -> {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Are you sure?")
                builder.setMessage("You cannot undo this operation")
                builder.setPositiveButton("Yes", DeleteConfirmListener(this, builder))
                builder.setNegativeButton("No", NoOpDialogClickListener.INSTANCE)
                builder.create().show()
            }
            R.id.action_filter -> {
                val builder = AlertDialog.Builder(requireContext())
                val view = layoutInflater.inflate(R.layout.sort_filter_dialog, null)
                val sortSpinner = view.findViewById<Spinner>(R.id.sort_spinner)
                val checkBox15 = view.findViewById<CheckBox>(R.id.checkbox15)
                val checkBox1530 = view.findViewById<CheckBox>(R.id.checkbox1530)
                val checkBox3045 = view.findViewById<CheckBox>(R.id.checkbox3045)
                val checkBox4560 = view.findViewById<CheckBox>(R.id.checkbox4560)
                val checkBox60 = view.findViewById<CheckBox>(R.id.checkbox60)

                // With nothing stored, the dialog opens on "Name A - Z" with every duration box
                // unchecked.
                val sortBy = sharedPref.getString("sortBy", "Name A - Z")
                val check15 = sharedPref.getBoolean("check15", false)
                val check1530 = sharedPref.getBoolean("check1530", false)
                val check3045 = sharedPref.getBoolean("check3045", false)
                val check4560 = sharedPref.getBoolean("check4560", false)
                val check60 = sharedPref.getBoolean("check60", false)

                val sortOptions = requireContext().resources.getStringArray(R.array.sort_array_fav)
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sortOptions)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sortSpinner.adapter = adapter

                // Map the stored sort option to its spinner position
                val position = when (sortBy) {
                    "Name A - Z" -> 0
                    "Name Z - A" -> 1
                    "Duration Short - Long" -> 2
                    "Duration Long - Short" -> 3
                    "Date Added New - Old" -> 4
                    "Date Added Old - New" -> 5
                    "Year Recorded New - Old" -> 6
                    "Year Recorded Old - New" -> 7
                    "Date added to favourites" -> 8
                    "Date added to favourites - reverse" -> 9
                    else -> 0
                }
                // This position assumes sort_array_fav lists the labels in the order of the
                // mapping above. For example, "Duration Long - Short" selects index 3, and an
                // unknown label falls back to index 0.
                sortSpinner.setSelection(position)
                checkBox15.isChecked = check15
                checkBox1530.isChecked = check1530
                checkBox3045.isChecked = check3045
                checkBox4560.isChecked = check4560
                checkBox60.isChecked = check60

                // "Apply" and "Reset to default" use two different FilterDialogListener
                // constructors. They differ by whether the fragment is the first or the last
                // argument.
                builder.setView(view)
                    .setPositiveButton("Apply", FilterDialogListener(this, sortSpinner, checkBox15, checkBox1530, checkBox3045, checkBox4560, checkBox60))
                    .setNeutralButton("Reset to default", FilterDialogListener(sortSpinner, checkBox15, checkBox1530, checkBox3045, checkBox4560, checkBox60, this))
                    .setNegativeButton("Cancel", NoOpDialogClickListener.INSTANCE)
                    .setTitle("Filters")
                    .show()
            }
            // Falls through to return true, marking the item as handled.
            R.id.action_settings -> startActivity(Intent(requireContext(), SettingsActivity::class.java))
            else -> return false
        }
        return true
    }

    override fun onTrackClick(view: View, track: Track, seekPosition: Long?) {
        // The values run from 0 to 49. Ten of them (0, 5, … 45) are multiples of 5, so the ad
        // branch is taken on 10 out of 50 draws.
        val randomNumber = Random.nextInt(0, 50)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track)
        intent.putExtra("SEEK_TO_POSITION_KEY", seekPosition)

        // Show a loaded interstitial on roughly one in five track clicks
        if (randomNumber % 5 == 0) {
            // With no loaded ad, the player opens at once.
            if (interstitialAd != null) {
                // The ad is shown before the callback below is attached, and that callback
                // replaces the one set in loadSpeakersAndAd.
                interstitialAd?.show(requireActivity())
                // The cast throws if the host activity is not MainActivity.
                val mainActivity = activity as MainActivity
                mainActivity.onAdStarted()
                val interstitialCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Logger.log("Ad was dismissed.")
                        // Whether the ad is dismissed or fails to show, the player opens
                        // afterwards and MainActivity is told the ad is over.
                        startActivity(intent)
                        mainActivity.onAdFinished()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Logger.log("Ad failed to show.")
                        startActivity(intent)
                        mainActivity.onAdFinished()
                    }

                    override fun onAdShowedFullScreenContent() {
                        Logger.log("Ad showed fullscreen content.")
                        // Clearing the field means the next track click opens the player directly
                        // until another ad is loaded.
                        interstitialAd = null
                    }
                }

                interstitialAd?.fullScreenContentCallback = interstitialCallback
            } else {
                startActivity(intent)
            }
        } else {
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Safe only because onCreateView has already assigned the binding.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        loadSpeakersAndAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this call, onCreateOptionsMenu is never invoked and searchView stays unset.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // The "?: return" exits without assigning sharedPref when the fragment has no activity.
        sharedPref = activity?.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE) ?: return
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        // Refetches through the view model. The list updates through the observer that
        // loadSpeakersAndAd registered.
        speakerViewModel.getData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from PlayerActivity or SettingsActivity.
        // Each time it refetches the list and starts a new ad load.
        loadSpeakersAndAd()
    }

}
