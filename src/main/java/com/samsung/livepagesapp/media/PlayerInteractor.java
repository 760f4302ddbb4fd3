/*
 * Gives callers a small facade over PlayerIntentService. Each method builds the matching command
 * intent with the service's static factories and sends it with startService, so the service
 * handles the commands one at a time, in order, on its worker thread.
 */
package com.samsung.livepagesapp.media;

import android.content.Context;
import android.content.Intent;

public class PlayerInteractor {


    private Context mContext;



    public PlayerInteractor(Context mContext) {
        this.mContext = mContext;
    }


    public void play(String path,String uid,String title,String subtitle,String cover){
        Intent intent = PlayerIntentService.playCommand(mContext,uid,path,title,subtitle,cover);
        mContext.startService(intent);
    }

    public void playUrl(String url,String uid,String title,String subtitle,String cover){
        Intent intent = PlayerIntentService.playUrlCommand(mContext,uid,url,title,subtitle,cover);
        mContext.startService(intent);
    }

    public void pause(String title,String subtitle,String cover){
        Intent intent = PlayerIntentService.pauseCommand(mContext,title,subtitle,cover);
        mContext.startService(intent);
    }

    /**
     * Switches to the given local path, stopping the current track first.
     */
    public void next(String path){
        Intent intent = PlayerIntentService.switchCommand(mContext,path);
        mContext.startService(intent);
    }

    public void stop(){
        Intent intent = PlayerIntentService.stopCommand(mContext);
        mContext.startService(intent);
    }



}
