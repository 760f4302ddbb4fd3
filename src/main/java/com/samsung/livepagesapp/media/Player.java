/*
 * Wraps one Android MediaPlayer as a process-wide singleton and reports playback changes by
 * posting PlayBackChangeEvent objects on the default EventBus. Each play call resets the player,
 * sets a data source and prepares it asynchronously. onPrepared then starts playback and marks the
 * player initialized, and onCompletion clears that mark. While the MediaPlayer reference is null,
 * control calls post ON_LOOSE instead of acting; the reference is null after release, until
 * onReload builds a new player. Positions and durations are exposed in whole seconds through
 * SEC_TO_MS.
 */
package com.samsung.livepagesapp.media;

import android.content.Context;
import android.database.Observable;
import android.media.MediaPlayer;
import android.net.Uri;

import com.samsung.livepagesapp.bus.PlayBackChangeEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class Player implements
        PlayerInterface,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private static final String TAG = "Player";
    public static final int SEC_TO_MS = 1000;

    private MediaPlayer mMediaPlayer;

    private Context mContext;

    private boolean isInitialized;
    private boolean isRelease;

    /**
     * Identifier of the track passed to play; it is reset to empty by stop and release.
     */
    private String playUID = "";

    private static Player instance;

    /**
     * The first call creates the instance and keeps its context. Later calls ignore their argument
     * and return the same object until onReload swaps the context.
     */
    public static Player getInstance(Context context) {
        if (instance == null) {
            instance = new Player(context);
        }
        return instance;
    }

    public String getPlayUID() {
        return this.playUID;
    }

    /**
     * Plays track from the given path
     */
    @Override
    public void play(String path, String playUID) {

        // A prepared track is stopped first. Because stop posts ON_STOP and clears playUID, the
        // new playUID must be assigned after this call.
        if (isInitialized) {
            stop();
        }

        try {

            if (mMediaPlayer != null) {
                this.playUID = playUID;
                // reset returns the player to the idle state, which setDataSource requires even if
                // an earlier prepare never finished.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                // prepareAsync returns at once; playback starts later in onPrepared.
                mMediaPlayer.prepareAsync();
            } else {
                notifySubscribers(PlayerEvent.ON_LOOSE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ile) {
            ile.printStackTrace();
        }
    }

    /**
     * Registers the instance as prepared and completion listener, so onPrepared and onCompletion
     * drive the isInitialized flag.
     */
    public Player(Context context) {
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        isInitialized = false;
        isRelease = false;
    }

    @Override
    public void play(Uri uri, String playUID) {

        if (isInitialized) {
            stop();
        }

        try {

            if (mMediaPlayer != null) {
                this.playUID = playUID;
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mContext, uri);
                mMediaPlayer.prepareAsync();
            } else {
                notifySubscribers(PlayerEvent.ON_LOOSE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if media player is initialized, means it is prepared to play track
     *
     * @return {@code true} if media player prepared to play track
     */
    public boolean isInitialized() {
        return this.isInitialized;
    }


    /**
     * Pause player
     */
    @Override
    public void pause() {

        // ON_PAUSE is posted whenever a player exists, whatever its playing state.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            notifySubscribers(PlayerEvent.ON_PAUSE);
        } else {
            notifySubscribers(PlayerEvent.ON_LOOSE);
        }

    }

    /**
     * Start player if it has been paused
     */
    @Override
    public void resume() {

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            notifySubscribers(PlayerEvent.ON_RESUMED);
        } else {
            notifySubscribers(PlayerEvent.ON_LOOSE);
        }

    }

    /**
     * Stop player, release resources (buffers), set initialized to false
     * reset media player
     */
    @Override
    public void stop() {

        // stop posts ON_STOP even when the player has been released, and it always leaves playUID
        // empty.
        isInitialized = false;

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        this.playUID = "";
        isInitialized = false;
        notifySubscribers(PlayerEvent.ON_STOP);
    }

    /**
     * Release player and nullify reference
     */
    @Override
    public void release() {

        // After this, every control method sees a null player and posts ON_LOOSE. onReload must
        // run before any further playback.
        if (this.mMediaPlayer != null) {

            try {
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        this.isRelease = true;
        this.playUID = "";
        this.mMediaPlayer = null;
    }

    @Override
    public boolean isPlaying() {
        // Reports false after release instead of touching a null player.
        return this.mMediaPlayer != null ? this.mMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean isRelease() {
        return this.isRelease;
    }

    @Override
    public void onReload(Context context) {

        // Builds a fresh MediaPlayer with the same listeners and clears isRelease. isInitialized
        // and playUID keep whatever values they had.
        this.mContext = context;
        this.mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        this.isRelease = false;

    }

    @Override
    public void setVolume(float volume) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Set player on new position
     */
    @Override
    public void seekTo(int sec) {

        // A null player makes the seek a no-op with no event posted; for example, seekTo(90) asks
        // for 90000 ms.
        if (mMediaPlayer != null) {
            // The parameter is in seconds, as the position and duration getters return, and
            // MediaPlayer.seekTo takes milliseconds.
            mMediaPlayer.seekTo(sec * SEC_TO_MS);
        }
    }

    /**
     * Get current player position in seconds
     */
    @Override
    public int getCurrentPosition() {

        // Integer division truncates, so 2999 ms reports 2 seconds; a released player reports 0.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() / SEC_TO_MS : 0;

    }

    /**
     * Get the track duration in seconds
     */
    @Override
    public int getDuration() {
        // Like the position, the duration is truncated to whole seconds, so 61500 ms reports 61.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() / SEC_TO_MS : 0;
    }

    @Override
    public void setDataSource(String localPath) {
        try {
            // Unlike play, this prepares synchronously on the calling thread and uses the current
            // player without a reset first.
            mMediaPlayer.setDataSource(localPath);
            mMediaPlayer.prepare();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public Observable<PlayerEvent> observeEvents() {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // The event is posted before the flag is cleared, so subscribers that run on the posting
        // thread still see isInitialized as true.
        notifySubscribers(PlayerEvent.ON_COMPLETION);

        isInitialized = false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // The flag is set before playback starts, so a later play call stops this track before
        // loading the next one.
        isInitialized = true;

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            notifySubscribers(PlayerEvent.ON_PREPARED);
        } else {
            notifySubscribers(PlayerEvent.ON_LOOSE);
        }

    }

    /**
     * Notify bus subscribers(Activity's) by poster them an event
     *
     * @param playerEvent - event that player throw
     */
    private void notifySubscribers(final PlayerEvent playerEvent) {
        // Each call wraps the PlayerEvent in a new PlayBackChangeEvent posted on the default bus.
        EventBus.getDefault().post(new PlayBackChangeEvent(playerEvent));
    }
}
