// Stand-in for the camera SDK's public player (not served by any registry here): live view of one camera through the
// EZMediaPlayer, which EZOpenSDK.createPlayer builds for it.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

public class EZPlayer {
    final EZMediaPlayer mMediaPlayer;
    private Handler mHandler;

    EZPlayer(EZMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        mMediaPlayer.setSurfaceHolder(holder);
        return true;
    }

    /** The handler set last before startRealPlay gets the play's messages (102 shown, 103 failed, ...). */
    public boolean setHandler(Handler handler) {
        mHandler = handler;
        mMediaPlayer.setHandler(handler);
        return true;
    }

    /** Only while playing; false otherwise. */
    public boolean setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
        return mMediaPlayer.setVideoMode(mHandler, level);
    }

    public boolean startRealPlay() {
        return mMediaPlayer.startRealPlay(null);
    }

    public boolean stopRealPlay() {
        return mMediaPlayer.stopRealPlay();
    }
}
