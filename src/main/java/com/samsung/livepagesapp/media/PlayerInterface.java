/*
 * Defines a player contract: play a local path or Uri tagged with a record uid, pause, resume,
 * stop, seek, set volume, release and reload. It also declares the PlayerEvent values;
 * PlayerIntentService reacts to ON_COMPLETION, ON_PREPARED and ON_LOOSE.
 */
package com.samsung.livepagesapp.media;

import android.content.Context;
import android.database.Observable;
import android.net.Uri;

public interface PlayerInterface {




    enum PlayerEvent {
        ON_COMPLETION,
        ON_PREPARED,
        ON_RESTORED,
        ON_RESUMED,
        ON_LOOSE,
        ON_STOP,
        ON_PAUSE,
    }

    void play(String path, String uid);

    void play(Uri uri, String uid);

    boolean isPlaying();

    void pause();

    void resume();

    void stop();
    
    void setVolume(float volume);

    boolean isRelease();

    void release();

    boolean isError();

    void onReload(Context context);

    void setDataSource(String path);

    int getCurrentPosition();

    int getDuration();

    void seekTo(int currentMsec);

    Observable<PlayerEvent> observeEvents();



}
