/*
 * Runs audio playback commands on the worker thread of an IntentService. Callers build intents
 * with the static factory methods. onHandleIntent dispatches each intent first on its BF_COMMAND
 * extra and then on its action, which is how notification buttons reach it. Every handler drives
 * the shared Player, audio focus and the PlayerNotifier notification. Tours run through EventBus:
 * a PlayTourEvent stores the tour and starts a record, and each ON_COMPLETION moves to the next
 * child until the tour ends. Bound clients reach the running instance through the Binder to query
 * playUID.
 */
package com.samsung.livepagesapp.media;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

import com.samsung.livepagesapp.bus.AudioChangeEvent;
import com.samsung.livepagesapp.bus.PlayBackChangeEvent;
import com.samsung.livepagesapp.bus.PlayTourEvent;
import com.samsung.livepagesapp.bus.TourCompletionEvent;
import com.samsung.livepagesapp.ui.tours.TourChildMsgObject;
import com.samsung.livepagesapp.ui.tours.TourMsgObject;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

/**
 * Implements the focus listener so that requestFocus can register this service and receive focus
 * changes in onAudioFocusChange.
 */
public class PlayerIntentService extends IntentService implements
        AudioManager.OnAudioFocusChangeListener {


    // Identifies an intent as an AudioPlayerService command
    private static final String SERVICE_ACTION = "com.samsung.livepagesapp.media.AudioPlayerService.action";
    // Service intent argument - command ID
    private static final String BF_COMMAND = "AudioPlayerService.commandType";
    public static final String BF_CURRENT_POSITION = "AudioPlayerService.currentPosition";
    public static final String BF_DURATION = "AudioPlayerService.duration";

    // Current player position intent

    public final static String ACTION_LISTEN_PLAYER_PROGRESS = "AudioPlayerService.actionListenPlayerProgress";



    /**
     * Volume levels passed to Player.setVolume: ducking drops to a fifth of full volume, and
     * AUDIOFOCUS_GAIN restores 1.
     */
    private static final float MAX_VOLUME = 1f;
    private static final float DUCK_VOLUME = 0.2f;

    /**
     * Extra keys for the notification metadata and for locating the audio. Handlers use BF_PATH
     * when it is set and fall back to BF_URL. BF_UID identifies the record, so a repeated play of
     * the same record can resume instead of restarting.
     */
    private static final String BF_COVER = "AudioPlayerService.cover";
    private static final String BF_URL = "AudioPlayerService.url";
    private static final String BF_UID = "AudioPlayerService.uid";
    private static final String BF_TITLE = "AudioPlayerService.title";
    private static final String BF_PATH = "AudioPlayerService.path";


    private static final String BF_SUBTITLE = "AudioPlayerService.subtitle";


    /**
     * Returned from onBind so that clients can get this service instance.
     */
    private final IBinder mBinder = new Binder();


    /**
     * Shared player, null-checked by the handlers. Play paths reload it when it was released and
     * create or fetch it when the reference is null.
     */
    private Player player;


    Picasso picasso;

    /**
     * Tour whose children playNextTourRecord plays in order; only a PlayTourEvent sets it.
     */
    private TourMsgObject tour;

    /**
     * Интент-команды
     */
    private static final String BF_SEEK_SECOND = "AudioPlayerService.seekSecond";
    /**
     * Values of the BF_COMMAND extra. 0 is the default when the extra is absent, matches none of
     * them and leaves the intent to the action switch.
     */
    private static final int BF_COMMAND_PLAY = 1;
    private static final int BF_COMMAND_PAUSE = 2;
    private static final int BF_COMMAND_SEEK_TO = 3;
    private static final int BF_COMMAND_STOP = 4;
    private static final int BF_COMMAND_SWITCH = 5;


    private static final String TAG = "PlayerIntentService";

    private AudioManager mAudioManager;
    /**
     * Set from the result of the last requestFocus so handlers skip repeat requests; abandonFocus
     * clears it.
     */
    private boolean mAudioFocusGranted;

    private PlayerNotifier mAudioPlayerNotifier;
    private static final int PROGRESS_RUNNABLE_TICK_DURATION = 1000;

    /**
     * No-arg constructor used when the system creates the service; it names the worker thread
     * after the class.
     */
    public PlayerIntentService() {

        this(PlayerIntentService.class.getName());
    }

    public PlayerIntentService(String name) {
        super(name);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes the player notification once clients unbind.
        mAudioPlayerNotifier.cancelNotification();
        return super.onUnbind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Uses the shared singleton player, the same instance handlePlayCommand fetches when the
        // reference is null.
        player = Player.getInstance(getBaseContext());
        mAudioPlayerNotifier = new PlayerNotifier(getBaseContext());
        // Registers the onEventMainThread handlers below; onDestroy unregisters so the bus stops
        // delivering to a destroyed service.
        EventBus.getDefault().register(this);
        picasso = Picasso.with(getBaseContext());
    }

    @Override
    public void onDestroy() {
        mAudioPlayerNotifier.cancelNotification();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // Notification intents carry no command extra, so they read 0 here and match no case.
            int command = intent.getIntExtra(BF_COMMAND, 0);
            switch (command) {
                case BF_COMMAND_PLAY:
                    handlePlayCommand(intent);
                    break;
                case BF_COMMAND_PAUSE:
                    handlePauseCommand(intent);
                    break;
                case BF_COMMAND_SEEK_TO:
                    handleSeekCommand(intent);
                    break;

                case BF_COMMAND_STOP:
                    handleStopCommand();
                    break;
                case BF_COMMAND_SWITCH:
                    handleSwitchCommand(intent);
                    break;
            }

            // Local ids map the notification action strings to handlers. An action matching none
            // leaves actionId at -1, and the second switch then does nothing.
            final int ACTION_PAUSE = 2;
            final int ACTION_RESUME = 3;
            final int ACTION_STOP = 4;
            final int ACTION_BACKWARDS = 0;
            final int ACTION_FORWARD = 1;

            // Command intents carry SERVICE_ACTION, which equals no notification action, so only
            // the first switch acts on them.
            String action = intent.getAction();
            int actionId = -1;

            switch (action) {
                case PlayerNotifier.ACTION_PLAYER_PAUSE:
                    actionId = ACTION_PAUSE;
                    break;
                case PlayerNotifier.ACTION_PLAYER_RESUME:
                    actionId = ACTION_RESUME;
                    break;
                case PlayerNotifier.ACTION_PLAYER_STOP:
                    actionId = ACTION_STOP;
                    break;
                case PlayerNotifier.ACTION_PLAYER_BACKWARDS:
                    actionId = ACTION_BACKWARDS;
                    break;
                case PlayerNotifier.ACTION_PLAYER_NEXT:
                    actionId = ACTION_FORWARD;
                    break;
            }

            switch (actionId) {
                case ACTION_STOP:
                    handleStopFromNotification();
                    break;
                case ACTION_PAUSE:
                    handlePauseFromNotification();
                    break;
                case ACTION_RESUME:
                    handleResumeFromNotification();
                    break;
                case ACTION_BACKWARDS:
                    break;
                case ACTION_FORWARD:
                    break;
            }
        }

    }

    /**
     * Pauses, gives up focus and redraws the notification with the play button. The null metadata
     * leaves the previous title and subtitle in place. AudioChangeEvent tells listeners the state
     * changed.
     */
    private void handlePauseFromNotification() {
        if (player != null) {
            player.pause();
        }
        abandonFocus();
        updateNotification(null, null, null, false);
        EventBus.getDefault().post(new AudioChangeEvent());
    }

    /**
     * Takes focus again if needed and resumes only when not already playing, then shows the pause
     * button.
     */
    private void handleResumeFromNotification() {
        if (!mAudioFocusGranted) {
            requestFocus();
        }

        if (!player.isPlaying()) {
            player.resume();
        }
        updateNotification(null, null, null, true);
        EventBus.getDefault().post(new AudioChangeEvent());
    }

    /**
     * Stops and releases the player, removes the notification and notifies listeners.
     */
    private void handleStopFromNotification() {
        stop();
        mAudioPlayerNotifier.cancelNotification();
        EventBus.getDefault().post(new AudioChangeEvent());
    }

    /**
     * The BF_COMMAND_STOP path stops the player but keeps the notification and posts no event,
     * unlike handleStopFromNotification.
     */
    private void handleStopCommand() {
        stop();
    }


    /**
     * Handles stop command itself - stops and releases the player
     */
    private void stop() {
        // The player is released here, so the play handlers check isRelease and call onReload
        // before reusing it.
        if (player != null) {
            player.stop();
            player.release();
        }
            //release audio focus


        abandonFocus();
    }

    /**
     * Drops the player reference and releases audio focus
     */
    private void otherstop() {
        player = null;

        abandonFocus();
    }

    //Switches current audio
    private void handleSwitchCommand(Intent intent) {

        // Reads the same extras as a play command. Intents from switchCommand carry only BF_PATH,
        // so the others are null and the notification keeps its current text.
        String path = intent.getStringExtra(BF_PATH);
        String uid = intent.getStringExtra(BF_UID);
        String audiourl = intent.getStringExtra(BF_URL);
        String title = intent.getStringExtra(BF_TITLE);//tour
        String subtitle = intent.getStringExtra(BF_SUBTITLE);//tour child
        String cover = intent.getStringExtra(BF_COVER);
        // Stops the current track outright, where a play command only pauses it, before starting
        // the new one.
        if (player != null) {
            player.stop();
        }

        // Creates a new Player instead of the getInstance singleton when the reference is null.
        if (player == null) {
            player = new Player(getBaseContext());
        }
        if (player.isRelease()) {
            player.onReload(getBaseContext());
        }
        if (!mAudioFocusGranted) {
            requestFocus();
        }
        // A local path takes precedence; otherwise the URL extra is parsed into a Uri.
        if (path != null) {
            player.play(path, uid);
        } else {
            Uri audioUri = Uri.parse(audiourl);
            player.play(audioUri, uid);
        }
        updateNotification(title, subtitle, cover,true);

    }


    /**
     * Handles play command itself, calls notifier to show View
     *
     * @param intent intent
     */
    private void handlePlayCommand(Intent intent) {


        String path = intent.getStringExtra(BF_PATH);
        String audiourl = intent.getStringExtra(BF_URL);
        String title = intent.getStringExtra(BF_TITLE);//tour
        String subtitle = intent.getStringExtra(BF_SUBTITLE);//tour child
        String cover = intent.getStringExtra(BF_COVER);
        String uid = intent.getStringExtra(BF_UID);

        if (player == null) {
            player = Player.getInstance(getBaseContext());
        }
        // Captured before onReload, so a player that was just reloaded always starts the requested
        // track rather than resuming.
        boolean wasReleased = player.isRelease();
        if (wasReleased) {
            player.onReload(getBaseContext());
        }
        // Pauses the current track so two records never overlap and so resume below continues from
        // the paused point.
        if (player.isPlaying()) {
            player.pause();
        }


        if (!mAudioFocusGranted) {
            requestFocus();
        }


        // Example: record "a" is paused. A play for uid "a" resumes it, while a play for "b"
        // starts "b" via play.
        if (!wasReleased && player.getPlayUID().equals(uid)){ // same record: resume it
            player.resume();
        }else{
            if (path != null) {
                player.play(path, uid);
            } else {
                Uri audioUri = Uri.parse(audiourl);
                // URL playback also needs a uid. With a null uid nothing starts, but the
                // notification below still updates.
                if (audioUri != null && uid != null) {
                    player.play(audioUri, uid);
                }
            }
        }


        updateNotification(title, subtitle, cover, true);

    }


    private void handleSeekCommand(Intent intent) {
        // A missing BF_SEEK_SECOND extra yields 0, the start of the track.
        int second = intent.getIntExtra(BF_SEEK_SECOND, 0);
        if (player != null) {
            player.seekTo(second);
        }
    }

    private void handlePauseCommand(Intent intent) {

        // Gives up focus, pauses, then redraws the notification with the play button and the
        // caller's metadata.
        abandonFocus();


        String title = intent.getStringExtra(BF_TITLE);
        String subtitle = intent.getStringExtra(BF_SUBTITLE);
        String cover = intent.getStringExtra(BF_COVER);

        if (player != null) {
            player.pause();
        }
        updateNotification(title, subtitle, cover, false);
        EventBus.getDefault().post(new AudioChangeEvent());

    }


    /**
     * Builds a play-from-local-path intent; PlayerInteractor delivers it with startService.
     * Reusing the uid of the loaded record makes the service resume instead of restart.
     */
    public static Intent playCommand(Context context, String uid, String path, String title, String subtitle, String cover) {
        Intent intent = new Intent(context, PlayerIntentService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(BF_COMMAND, BF_COMMAND_PLAY);
        intent.putExtra(BF_PATH, path);
        intent.putExtra(BF_UID, uid);

        intent.putExtra(BF_TITLE, title);
        intent.putExtra(BF_SUBTITLE, subtitle);
        intent.putExtra(BF_COVER, cover);
        return intent;
    }

    /**
     * Like playCommand, but with a remote URL; handlePlayCommand uses it only when no path extra
     * is present.
     */
    public static Intent playUrlCommand(Context context, String uid, String url, String title, String subtitle, String cover) {
        Intent intent = new Intent(context, PlayerIntentService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(BF_COMMAND, BF_COMMAND_PLAY);
        intent.putExtra(BF_URL, url);
        intent.putExtra(BF_UID, uid);
        intent.putExtra(BF_TITLE, title);
        intent.putExtra(BF_SUBTITLE, subtitle);
        intent.putExtra(BF_COVER, cover);
        return intent;
    }

    /**
     * Carries the metadata so the paused notification can be redrawn with the same title and
     * cover.
     */
    public static Intent pauseCommand(Context context,String title, String subtitle, String cover) {
        Intent intent = new Intent(context, PlayerIntentService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(BF_COMMAND, BF_COMMAND_PAUSE);
        intent.putExtra(BF_TITLE, title);
        intent.putExtra(BF_SUBTITLE, subtitle);
        intent.putExtra(BF_COVER, cover);
        return intent;
    }

    /**
     * Sets only the path; handleSwitchCommand reads the other extras as null.
     */
    public static Intent switchCommand(Context context, String path) {
        Intent intent = new Intent(context, PlayerIntentService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(BF_COMMAND, BF_COMMAND_SWITCH);
        intent.putExtra(BF_PATH, path);

        return intent;
    }


    /**
     * Builds the "stop playback" command intent for the service
     *
     * @param context context
     */
    public static Intent stopCommand(Context context) {
        // Uses the notification stop action and no BF_COMMAND, so onHandleIntent routes it to
        // handleStopFromNotification. That handler also cancels the notification and posts
        // AudioChangeEvent.
        Intent result = new Intent(context, PlayerIntentService.class);
        result.setAction(PlayerNotifier.ACTION_PLAYER_STOP);
        return result;
    }



    /**
     * Lowers the player to DUCK_VOLUME while focus is lost with ducking allowed.
     */
    private void duck() {
        if (player != null) {
            player.setVolume(DUCK_VOLUME);
        }
    }

    /**
     * Reacts to system audio focus changes:
     * transient loss pauses, gain resumes, loss stops, duckable loss lowers the volume
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_GAIN both undoes a duck by restoring MAX_VOLUME and resumes after a transient
        // pause.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {if (player != null) {player.pause();}}
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {if (player != null) {player.setVolume(MAX_VOLUME); player.resume();}}
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {if (player != null) {player.stop();}}
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {duck();}
    }


    /**
     * глобальное состояние плеера
     * @return "" if no player or no audio file playing
     */
    public String playUID(){
        // Non-empty only while audio is actually playing; a paused player reports "" just as a
        // missing player does.
        return  player == null ? "" : player.isPlaying() ? player.getPlayUID() : "";
    }

    private void requestFocus(){


        if (mAudioManager != null) {
            // Requests transient focus that lets other apps duck. The granted result sets
            // mAudioFocusGranted, so a denied request is tried again by the next handler that
            // checks the flag.
            int result = mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            mAudioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

    }


    private void abandonFocus(){
        // Cleared before the null check, so the next play always requests focus again.
        mAudioFocusGranted = false;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }

    }

    /**
     * Finds the loaded record among the tour's children by uid and plays the child after it. When
     * no child matches, nextindex stays -1 and becomes 0, so the tour starts at its first child.
     */
    private void playNextTourRecord(){
        if (player != null && tour != null) {
            int nextindex = -1;
            if (tour != null){
                for (int i = 0; i < tour.getChilds().size(); i++){
                    TourChildMsgObject child = tour.getChilds().get(i);
                    if (child.getUID().equals(player.getPlayUID())){
                        nextindex = i;
                        break;
                    }
                }

                TourChildMsgObject child;
                nextindex = nextindex + 1;
                // Example: with 3 children and index 2 loaded, nextindex becomes 3 and exceeds 2.
                // The tour then posts TourCompletionEvent and stops.
                if (nextindex > tour.getChilds().size() - 1){
                    EventBus.getDefault().post(new TourCompletionEvent(tour.getUid()));
                    player.stop();
                    return;
                }
                child = tour.getChilds().get(nextindex);

                String path = child.getFilePath();
                String audiourl = child.getAudio_url();
                String title = tour.getTitle();
                String subtitle = child.getTitle();//tour child
                String cover = child.getImage();
                String uid = child.getUID();
                // Same preparation as handlePlayCommand: reload a released player, pause, ensure
                // focus, then prefer the local path over the URL.
                if (player.isRelease()){
                    player.onReload(getBaseContext());
                }

                if (player.isPlaying()) {
                    player.pause();
                }


                if (!mAudioFocusGranted) {
                    requestFocus();
                }
                if (path != null) {
                    player.play(path, uid);
                } else {
                    Uri audioUri = Uri.parse(audiourl);
                    if (audioUri != null) {
                        player.play(audioUri, uid);
                    }
                }


                updateNotification(title,subtitle,cover,true);
                return;
            }
            player.stop();
        }
    }

    /**
     * Recovers after an ON_LOOSE event by reloading the existing player, or by creating one when
     * the reference is null.
     */
    private void reloadPlayer(){
        if (player != null){
            player.onReload(getBaseContext());
        }else {
            player = new Player(getBaseContext());
        }

    }

    /**
     * EventBus calls this on the main thread, while intent handlers run on the worker thread.
     * Stops and releases the current player, then hands the new tour to playNextTourRecord, which
     * reloads the player. If the loaded uid is one of the tour's children, playback starts at the
     * child after it.
     */
    public  void onEventMainThread(PlayTourEvent event){
        stop();
        tour = event.getTourMsgObject();
        playNextTourRecord();
    }



    /**
     * Completion advances the tour, preparation takes focus and loss reloads the player.
     * AudioChangeEvent is posted for every event, including those with no case.
     */
    public  void onEventMainThread(PlayBackChangeEvent pbevent){


        switch(pbevent.getEvent()){
            case ON_COMPLETION:
                playNextTourRecord();
                break;
            case ON_PREPARED:
                requestFocus();
                break;
            case ON_LOOSE:
                reloadPlayer();
                break;

        }

        EventBus.getDefault().post(new AudioChangeEvent());
    }



    /**
     * Passes this service as the context for the notifier's pending intents and a Picasso instance
     * for the cover image.
     */
    private void updateNotification(String title,String subtitle, String coverPreviewUrl,boolean play){

        mAudioPlayerNotifier.updateNotificationIfNeeded(this,title,subtitle,coverPreviewUrl,Picasso.with(getApplicationContext()),play);

    }

    /**
     * Lets bound clients call public methods such as playUID on the running service.
     */
    public final class Binder extends android.os.Binder {
        public PlayerIntentService getService(){
            return PlayerIntentService.this;
        }



    }


}
