/*
 * Runs the main screen's navigation and its link to the playback service. onStart binds the
 * service connection when playback may be active, and onStop saves the position and unbinds.
 * onServiceConnected then fills the mini player from the service's current track. Bottom
 * navigation swaps between the tab pager and one personal list in the container. The ad callbacks
 * pause playback around an interstitial and restore it afterwards.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.content.ComponentName
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.dialog.SpeakerPagerAdapter
import app.listeners.UndoOrStopClickListener
import app.ui.listeners.OpenPlayerClickListener
import app.ui.listeners.ShowPlayerClickListener
import app.ui.listeners.ConsentUpdateListener
import com.cyredex.aaspeakersfree.AASpeakers
import com.cyredex.aaspeakersfree.R
import databinding.ActivityMainBinding
import com.cyredex.aaspeakersfree.player.AudioPlayService
import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import listener.ServiceBinderListener
import player.connection.AudioPlayerServiceConnection

/**
 * The main screen: the five section lists in tabs, Favourites, History and Downloads from the
 * bottom navigation, and the mini player.
 */
class MainActivity : AppCompatActivity(), ServiceBinderListener {
    lateinit var binding: ActivityMainBinding
    lateinit var audioPlayerServiceConnection: AudioPlayerServiceConnection

    /** Where the mini player's talk was when last seen: play restarts it there once its service is gone. */
    @JvmField
    var seekPosition = 0L
    /**
     * Set only when onStart binds, so onStop unbinds exactly what was bound.
     */
    private var bound = false
    @JvmField
    var consentForm: ConsentForm? = null
    /**
     * What playWhenReady was when the last ad started; it stays set until the next onAdStarted.
     */
    private var playingBeforeAd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.viewPager.adapter = SpeakerPagerAdapter(supportFragmentManager)
        binding.tabs.setupWithViewPager(binding.viewPager)
        binding.bottomNavigation.setOnItemSelectedListener { showScreen(it.itemId); true }
        // The result of the consent check goes to ConsentUpdateListener, which is given this
        // activity.
        ConsentInformation.getInstance(this)
            .requestConsentInfoUpdate(arrayOf(getString(R.string.admob_publisher_id)), ConsentUpdateListener(this))
        audioPlayerServiceConnection = AudioPlayerServiceConnection()
        // The first state of the service that play restarted ends the wait.
        audioPlayerServiceConnection.playerState.observe(this) { binding.progressBar.visibility = View.GONE }
        binding.stopButton.setOnClickListener(UndoOrStopClickListener(this))
    }

    /**
     * Back on the main screen the mini player connects to the playing service (whose notification
     * opens this screen), or to a new one when the talk it shows has lost its service.
     */
    override fun onStart() {
        super.onStart()
        // Binds for any of three reasons: the service reports it is running, the activity was
        // opened from the playback notification, or the mini player is already showing a talk.
        if (AudioPlayService.isRunning || intent.getBooleanExtra("from_music_notification", false)
            || binding.miniPlayer.visibility == View.VISIBLE) {
            audioPlayerServiceConnection.bind(this)
            bound = true
        }
    }

    override fun onStop() {
        if (bound) {
            // Reads the position only while a track is loaded; otherwise the last saved
            // seekPosition stays.
            AASpeakers.service?.let { if (it.currentTrack != null) seekPosition = it.player.currentPosition }
            audioPlayerServiceConnection.unbind(this)
            bound = false
        }
        super.onStop()
    }

    /** Shows the service's talk in the mini player; a service without one leaves play to restart the shown talk. */
    override fun onServiceConnected(binder: AudioPlayService.PlayMusicServiceBinder) {
        val service = binder.getService()
        // Published globally so code without this activity can reach the service.
        AASpeakers.service = service
        binding.playerView.player = service.player
        val track = service.currentTrack
        // With no track only the play button shows. The early return leaves the mini player's
        // visibility, title and listeners as they were.
        binding.playButton.visibility = if (track == null) View.VISIBLE else View.GONE
        binding.progressBar.visibility = View.GONE
        if (track == null) return
        seekPosition = service.player.currentPosition
        binding.miniPlayerTitle.text = track.name
        binding.miniPlayer.setOnClickListener(OpenPlayerClickListener(this, track))
        binding.playButton.setOnClickListener(ShowPlayerClickListener(this, track))
        binding.miniPlayer.visibility = View.VISIBLE
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        binding.playerView.player = null
        binding.miniPlayer.visibility = View.GONE
    }

    /**
     * Shows the section tabs, or one of the personal lists in their place. The pager lets go of its
     * fragments meanwhile, so only the list on screen has a menu.
     */
    private fun showScreen(itemId: Int) {
        // Any other id, including the home item, yields null and brings back the tabs. Example:
        // Favourites then Home first puts FavouritesFragment in the container and clears the pager
        // adapter. It then builds a fresh SpeakerPagerAdapter and removes that fragment.
        val screen: Fragment? = when (itemId) {
            R.id.navigation_favourites -> FavouritesFragment()
            R.id.navigation_history -> HistoryFragment()
            R.id.navigation_downloads -> DownloadsFragment()
            else -> null
        }
        binding.viewPager.adapter = if (screen == null) SpeakerPagerAdapter(supportFragmentManager) else null
        binding.tabs.visibility = if (screen == null) View.VISIBLE else View.GONE
        // The pager always copies the tabs' visibility, so the two show and hide together.
        binding.viewPager.visibility = binding.tabs.visibility
        binding.container.visibility = if (screen == null) View.GONE else View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        if (screen != null) {
            transaction.replace(R.id.container, screen)
        } else {
            supportFragmentManager.findFragmentById(R.id.container)?.let { transaction.remove(it) }
        }
        transaction.commit()
    }

    /** Playback stays paused while an interstitial is up. */
    fun onAdStarted() {
        val player = binding.playerView.player
        // A null player counts as not playing, so onAdFinished then resumes nothing.
        playingBeforeAd = player?.playWhenReady == true
        player?.playWhenReady = false
    }

    fun onAdFinished() {
        // Resumes only when playback was on before the ad, so a talk the user had paused stays
        // paused.
        if (playingBeforeAd) {
            binding.playerView.player?.playWhenReady = true
        }
    }

    companion object {
        /** Records the consent choice that the lists' ad requests read. */
        @JvmStatic
        fun showPersonalizedAds(activity: MainActivity) {
            // Writes to the shared ConsentInformation; the activity only supplies the context.
            ConsentInformation.getInstance(activity).consentStatus = ConsentStatus.PERSONALIZED
        }

        @JvmStatic
        fun showNonPersonalizedAds(activity: MainActivity) {
            ConsentInformation.getInstance(activity).consentStatus = ConsentStatus.NON_PERSONALIZED
        }
    }
}
