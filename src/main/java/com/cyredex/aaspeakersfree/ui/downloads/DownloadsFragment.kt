/*
 * Shows the downloaded speaker list with an options-menu sort and filter dialog, a search box and
 * interstitial ads before some track plays. The list and the ad are requested in
 * loadSpeakersAndAd, which runs from onViewCreated and again on each onResume, and the ViewModel's
 * fileSpeakers data is fed to a ListAdapterObserver. Sort and filter choices live in the private
 * shared preferences opened in onCreate and are read back when the dialog opens. Track clicks
 * build a PlayerActivity intent and, about one time in five when an ad is held, show the ad first
 * and start the player once it is dismissed or fails.
 */
package com.cyredex.aaspeakersfree.ui.downloads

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
import app.downloads.InterstitialContentCallback
import app.downloads.InterstitialLoadCallback
import app.downloads.NoOpClickListener
import app.downloads.SortFilterDialogListener
import kotlin.random.Random
import app.utils.coroutines.OnTrackClickListener
import logging.Logger
import model.Track
import app.listeners.HistoryDownloadsAdapter
import app.listeners.SpeakerViewModel
import app.tasks.ListAdapterObserver

class DownloadsFragment : Fragment(), OnTrackClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: SpeakerListBinding? = null
    lateinit var speakerViewModel: SpeakerViewModel
    /**
     * Read by the search listener; while it is null, typed text filters nothing.
     */
    var adapter: HistoryDownloadsAdapter? = null
    lateinit var searchView: SearchView
    lateinit var sharedPref: SharedPreferences
    /**
     * Exposed as a plain Java field so code outside this class, such as the ad callbacks given
     * this fragment, can read and set it directly.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Remainder that a random click number must hit for an ad to be shown.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {

        // Scoped to this fragment, so the same ViewModel is returned across configuration changes
        // while the fragment lives.
        speakerViewModel = ViewModelProvider(this)[SpeakerViewModel::class.java]

        val view = inflater.inflate(R.layout.fragment_downloads, container , false)

        binding = SpeakerListBinding.bind(view)
        // The binding was just set, so the non-null assertion cannot fail here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onOptionsItemSelected( item: MenuItem ): Boolean {
        return when ( item.itemId ){
            R.id.action_filter -> {
                val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(requireContext())
                val dialogView = layoutInflater.inflate(R.layout.sort_filter_dialog, null)

                val sortSpinner : Spinner = dialogView.findViewById(R.id.sort_spinner)
                val checkbox15 : CheckBox = dialogView.findViewById(R.id.checkbox15)
                val checkbox1530 : CheckBox = dialogView.findViewById(R.id.checkbox1530)
                val checkbox3045 : CheckBox = dialogView.findViewById(R.id.checkbox3045)
                val checkbox4560 : CheckBox = dialogView.findViewById(R.id.checkbox4560)
                val checkbox60 : CheckBox = dialogView.findViewById(R.id.checkbox60)

                //Sort
                val currentSort = sharedPref.getString("sortBy", "Name A - Z")

                //Filters
                val currentCheckbox15 = sharedPref.getBoolean("check15", false)
                // Each duration checkbox defaults to unchecked when never saved.
                val currentCheckbox1530 = sharedPref.getBoolean("check1530", false)
                val currentCheckbox3045 = sharedPref.getBoolean("check3045", false)
                val currentCheckbox4560 = sharedPref.getBoolean("check4560", false)
                val currentCheckbox60 = sharedPref.getBoolean("check60", false)

                val sortArray = requireContext().resources.getStringArray(R.array.sort_array)
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sortArray)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sortSpinner.adapter = adapter

                // These positions must match the order of R.array.sort_array. A missing or
                // unknown saved value selects the first entry.
                when(currentSort) {
                    "Name A - Z" -> sortSpinner.setSelection(0)
                    "Name Z - A" -> sortSpinner.setSelection(1)
                    "Duration Short - Long" -> sortSpinner.setSelection(2)
                    "Duration Long - Short" -> sortSpinner.setSelection(3)
                    "Date Added New - Old" -> sortSpinner.setSelection(4)
                    "Date Added Old - New" -> sortSpinner.setSelection(5)
                    "Year Recorded New - Old" -> sortSpinner.setSelection(6)
                    "Year Recorded Old - New" -> sortSpinner.setSelection(7)
                    else -> sortSpinner.setSelection(0)
                }

                checkbox15.isChecked = currentCheckbox15
                checkbox1530.isChecked = currentCheckbox1530
                checkbox3045.isChecked = currentCheckbox3045
                checkbox4560.isChecked = currentCheckbox4560
                checkbox60.isChecked = currentCheckbox60

                // The Apply and Reset buttons use different SortFilterDialogListener overloads,
                // picked by whether the fragment comes before or after the views.
                dialogBuilder
                    .setView(dialogView)
                    .setPositiveButton(
                        "Apply",
                        SortFilterDialogListener(this,
                            sortSpinner,
                            checkbox15,
                            checkbox1530,
                            checkbox3045,
                            checkbox4560,
                            checkbox60)
                    )
                    .setNeutralButton("Reset to default",
                        SortFilterDialogListener(sortSpinner,
                            checkbox15,
                            checkbox1530,
                            checkbox3045,
                            checkbox4560,
                            checkbox60,
                            this)
                    )
                    .setNegativeButton(
                        "Cancel",
                        NoOpClickListener.INSTANCE
                    )
                    .setTitle("Filters")
                    .show()
                // Returning true marks the menu item as handled.
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
                true
            }
            else -> {
                // Unhandled items return false so other handlers may process them.
                false
            }
        }
    }

    fun loadSpeakersAndAd(){
        speakerViewModel.getData()
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        speakerViewModel.fileSpeakers.observe(
                viewLifecycleOwner,
                ListAdapterObserver(this)
            )

        // When consent is non-personalized, the "npa" extra of "1" asks AdMob for non-personalized
        // ads; any other status sends a plain request.
        val adRequest = if (ConsentInformation
                .getInstance(requireContext())
                .consentStatus.toString() == "NON_PERSONALIZED"
        ) {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            AdRequest
                .Builder()
                .build()
        }
        // The load result is delivered to InterstitialLoadCallback, which gets this fragment.
        InterstitialAd.load(
            requireContext(),
            getString(R.string.interstitial_list_id), adRequest,
            InterstitialLoadCallback(this))
        // Applies to whatever ad the field holds right now, since the new load has not completed
        // yet.
        interstitialAd?.fullScreenContentCallback = InterstitialContentCallback(this)
    }

    /** Reloads the list with the sort and duration choice just saved. */
    fun applyFilters() {
        speakerViewModel.getData()
    }

    /**
     * Runs again whenever the fragment returns, such as from PlayerActivity or SettingsActivity,
     * so the list and ad are refreshed.
     */
    override fun onResume() {
        super.onResume()
        loadSpeakersAndAd()
    }

    /**
     * The Long passed in becomes the player's seek position extra and may be null.
     */
    override fun onTrackClick(sourceView: View, track: Track, bundle: Long? ) {
        // Gives 0 to 49; ten of those fifty values are multiples of 5. For example, 35 % 5 is 0
        // and shows an ad, while 37 % 5 is 2 and opens the player at once.
        val randInt = Random.nextInt( 0, 50 )
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("parcelable_track_key", track )
        intent.putExtra("SEEK_TO_POSITION_KEY", bundle)

        if(randInt % 5 == DEFAULT_VALUE){
            if(interstitialAd != null){
                interstitialAd!!.show(requireActivity())
                // The fragment must be hosted by MainActivity, otherwise this cast throws
                // ClassCastException.
                val activity : MainActivity = this.activity as MainActivity
                activity.onAdStarted()
                interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        Logger.log("Ad showed fullscreen content.")
                        // An interstitial can be shown only once, so the field is cleared and the
                        // next ad comes from a later loadSpeakersAndAd.
                        interstitialAd = null
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Logger.log("Ad failed to show.")
                        // The player is still opened so a failed ad does not swallow the click.
                        startActivity(intent)
                        activity.onAdFinished()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Logger.log("Ad was dismissed.")
                        // The player opens only after the ad is closed, and MainActivity is told
                        // the ad has finished.
                        startActivity(intent)
                        activity.onAdFinished()
                    }

                }
            }else {
                // No ad is loaded, so the player opens directly.
                startActivity(intent)
            }
        }else{
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // The sort and filter dialog reads these preferences; with no attached activity, the
        // method returns early and leaves sharedPref unset.
        sharedPref = activity?.getSharedPreferences(
            "com.cyredex.aaspeakersfree.prefs",
            Context.MODE_PRIVATE
        ) ?: return
    }

    override fun onCreateOptionsMenu( menu: Menu, inflater: MenuInflater ) {
        inflater.inflate( R.menu.menu_speaker, menu )

        val searchItem : MenuItem = menu.findItem( R.id.action_search )
        // The menu's search item must declare the AppCompat SearchView as its action view for this
        // cast to succeed.
        searchView = searchItem.actionView as SearchView
        searchView.queryHint = "Enter text here"

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit( query: String):Boolean {
                // Filtering already happens as text changes, so submit adds nothing.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke refilters the adapter; returning false leaves default handling in
                // place.
                adapter?.SpeakerFilter()?.filter(newText)
                return false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onResume also calls this, so on first display both requests are made.
        loadSpeakersAndAd()
        super.onViewCreated(view, savedInstanceState)
    }
}
