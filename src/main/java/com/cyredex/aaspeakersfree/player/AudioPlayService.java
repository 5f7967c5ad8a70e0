/*
 * Runs one audio player as an Android service. A start command carries a track in its intent, and
 * the service loads that track into the player and can seek and start playback. The service builds
 * the player, a media session, a connector between them and a notification helper once in
 * onCreate, and releases them in onDestroy. Clients that bind get the service object itself, set a
 * Notifier, and through it receive player errors, state changes and notification cancels, each
 * paired with the current track.
 */
package com.cyredex.aaspeakersfree.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.TaskStackBuilder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cyredex.aaspeakersfree.BuildConfig;
import com.cyredex.aaspeakersfree.ui.activities.MainActivity;

import java.util.Objects;

import callback.ServiceCallback;
import listener.Notifier;
import logging.Logger;
import model.Track;
import player.connection.NotificationHelper;

public final class AudioPlayService extends Service implements ServiceCallback {

    /**
     * The track last loaded by a start command; it stays null until the first one carries a track.
     */
    public Track currentTrack;
    public SimpleExoPlayer player;
    public MediaSessionCompat mediaSession;
    public NotificationHelper notificationHelper;
    public Notifier serviceCallback;
    public MediaSessionConnector mediaSessionConnector;
    /**
     * Set true by every start command and false in onDestroy; binding alone never sets it.
     */
    public static boolean isRunning = false;

    // Builds the intent that starts this service for the given track.
    public static Intent newIntent(Context context, Track track, boolean playWhenReady, long seekToPosition) {
        Intent intent = new Intent(context, AudioPlayService.class);
        if(track != null) {
            intent.putExtra("parcelable_track_key", track);
        }
        intent.putExtra("PLAY_ON_CONNECT_KEY", playWhenReady);
        intent.putExtra("SEEK_TO_POSITION_KEY", seekToPosition);
        return intent;
    }

    /**
     * Hands back the outer instance, so a bound client calls the service's public methods directly
     * rather than through IPC.
     */
    public final class PlayMusicServiceBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    // Where the player's state changes and errors are reported.
    public final void setServiceCallback(Notifier serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    /**
     * The source string controls what happens: only "CALLED_FROM_ON_START_COMMAND" can load a
     * track. An intent whose track id matches the current one, with both null counting as a match,
     * is ignored, so a repeated start for the same track neither restarts nor re-seeks it. Missing
     * extras default to playing at once from position 0.
     */
    public final void handleIntent(Intent intent, String source) {
        if (intent != null) {
            Track track = intent.getParcelableExtra("parcelable_track_key");
            boolean playWhenReady = intent.getBooleanExtra("PLAY_ON_CONNECT_KEY", true);
            long seekToPosition = intent.getLongExtra("SEEK_TO_POSITION_KEY", 0L);
            // Ids are compared, not Track objects, so a changed copy with the same id does not
            // reload.
            if (!Objects.equals(this.currentTrack == null ? null : this.currentTrack.getId(), track == null ? null : track.getId())) {
                if (track != null && Objects.equals(source, "CALLED_FROM_ON_START_COMMAND")) {
                    this.currentTrack = track;
                    Logger.log("received new intent for: " + track.name);
                    // Only a start command takes the track, and prepares the player for it.
                    if (this.currentTrack != null && Objects.equals(source, "CALLED_FROM_ON_START_COMMAND")) {
                        Logger.log("prepareExoPlayer");
                        String userAgent = Util.getUserAgent(getApplicationContext(), BuildConfig.APPLICATION_ID);
                        Context applicationContext = getApplicationContext();
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(applicationContext, userAgent);
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
                        Track trackTag = this.currentTrack;
                        // The track id is set as the item's tag, which lets the item be matched to
                        // its track later.
                        Object tag = trackTag != null ? trackTag.getId() : null;
                        Track uriTrack = this.currentTrack;
                        // The talk's host is mapped to the one that serves it.
                        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(uriTrack != null ? MediaHost.rewrite(uriTrack.getUri()) : null)).setTag(tag).build();
                        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
                        NotificationHelper notificationHelper = this.notificationHelper;
                        if (notificationHelper != null) {
                            notificationHelper.setTrack(this.currentTrack);
                        }
                        SimpleExoPlayer player = this.player;
                        // The position is not reset here because the seek below sets it. A value
                        // such as 30000 starts playback 30 seconds in.
                        player.setMediaSource(mediaSource, false);
                        player.prepare();
                        // There is one source, so the current window index names it.
                        player.seekTo(player.getCurrentWindowIndex(), seekToPosition);
                        // The player starts only once it has buffered, or stays paused if the
                        // intent asked for that.
                        player.setPlayWhenReady(playWhenReady);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context applicationContext = getApplicationContext();

// Build the player.
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(applicationContext);
        SimpleExoPlayer player = playerBuilder.build();
        this.player = player;

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // Passing true lets the player take audio focus and pause or duck when another app takes
        // focus.
        player.setAudioAttributes(audioAttributes, true);

        player.addListener(new PlayerListener());
        Intent intent;
        PendingIntent pendingIntent;
        // The extra lets the activity tell that it was opened from the playback notification.
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_music_notification", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 together with FLAG_UPDATE_CURRENT means that every build replaces the
        // extras of the same pending intent. FLAG_IMMUTABLE stops other apps from changing it.
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MediaSessionCompat mediaSession = new MediaSessionCompat(applicationContext, BuildConfig.APPLICATION_ID);
        mediaSession.setSessionActivity(pendingIntent);
        // The session must be active for media buttons and system controls to reach it.
        mediaSession.setActive(true);
        this.mediaSession = mediaSession;
        // The connector turns session commands such as play, pause and seek into player calls and
        // reflects player state back into the session.
        MediaSessionConnector connector = new MediaSessionConnector(mediaSession);

        connector.setPlayer(player);
        this.mediaSessionConnector = connector;

        NotificationHelper notificationHelper = null;
        if (mediaSession != null) {
            MediaSessionCompat.Token token = mediaSession.getSessionToken();

            if (token != null) {
                // This still holds null at this point, since onCreate runs before any start
                // command. handleIntent later gives the helper the track.
                Track track = this.currentTrack;
                notificationHelper = new NotificationHelper(this, track, player, token);
            }
        }
        this.notificationHelper = notificationHelper;
        if (notificationHelper != null) {
            // The notification manager follows this player so that its controls and state match
            // playback.
            notificationHelper.getNotificationManager().setPlayer(player);
        }
    }

    @Override
    public void onDestroy() {
        // Objects are released in order: the session, then the connector and the notification
        // manager are detached from the player, and the player is released last so that nothing
        // still refers to a released player.
        MediaSessionCompat mediaSessionCompat = this.mediaSession;
        if (mediaSessionCompat != null) {
            mediaSessionCompat.release();
        }
        MediaSessionConnector mediaSessionConnector = this.mediaSessionConnector;
        if(mediaSessionConnector != null) {
            mediaSessionConnector.setPlayer(null);
        }
        NotificationHelper notificationHelper = this.notificationHelper;
        if(notificationHelper != null) {
            notificationHelper.getNotificationManager().setPlayer(null);
        }
        SimpleExoPlayer player = this.player;
        player.release();
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void updateForeground(int notificationId, Notification notification, boolean startInForegroundRequired) {
        // With false, stopForeground(false) leaves the service in the background but keeps the
        // notification shown, for example while paused.
        if (startInForegroundRequired) {
            startForeground(notificationId, notification);
        } else {
            stopForeground(false);
        }
    }

    @Override
    public void startForegroundNotification(int notificationId, Notification notification) {
        startForeground(notificationId, notification);
    }

    @Override
    public void onNotificationCancelled(int notificationId) {
        // The client is told before stopSelf, while currentTrack still holds the track being
        // played.
        Notifier notifier = serviceCallback;
        if (notifier != null) {
            notifier.cancel(notificationId, currentTrack);
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that hands out this service.
        this.handleIntent(intent, "CALLED_FROM_BIND");
        return new PlayMusicServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handleIntent(intent, "CALLED_FROM_ON_START_COMMAND");
        isRunning = true;
        return super.onStartCommand(intent, flags, startId);
    }

    public final class PlayerListener implements Player.Listener {
        @Override
        public void onPlayerError(PlaybackException ex) {
            // Errors go to the bound client, if one has set a Notifier; with none set, they are
            // dropped without notice.
            Notifier notifier = serviceCallback;
            if (notifier != null) {
                notifier.showError(ex, currentTrack);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Notifier notifier = serviceCallback;
            if(notifier != null) {
                Track track = currentTrack;
                SimpleExoPlayer player = AudioPlayService.this.player;
                // The position is read when the state changes, so the client receives the playback
                // point at which it paused, buffered or ended.
                notifier.onPlayerStateChanged(playWhenReady, playbackState, track, player.getCurrentPosition());
            }
        }
    }
}
