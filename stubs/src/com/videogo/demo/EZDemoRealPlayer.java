// Stand-in for the camera SDK's player of live view by RTSP address (not served by any registry here): it runs the
// EZDemoRealPlayDataConsumer it is given, which fetches the stream through the RTSP client.
package com.videogo.demo;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.RtspClientException;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper;

public class EZDemoRealPlayer {
    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private EZDemoRealPlayDataConsumer mDataConsumer;
    private Handler mHandler;
    private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    private boolean mStopStatus = false;

    public EZDemoRealPlayer(Context context) {
    }

    public void setDataConsumer(EZDataConsumer dataConsumer) {
        mDataConsumer = (EZDemoRealPlayDataConsumer) dataConsumer;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mDataConsumer.setPlaySurface(surface);
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return mRealPlayStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage stage) {
        mRealPlayStage = stage;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    /** Also stops the consumer, so it takes no more data. */
    public void setStopStatus(boolean stop) {
        mStopStatus = stop;
        mDataConsumer.setStopStatus(stop);
    }

    public void setSoundStatus(int status) {
        mDataConsumer.setSoundStatus(status);
    }

    public void startPlay(String url) throws RtspClientException {
        mDataConsumer.startPlay(url);
    }

    public void stopPlay() {
        mDataConsumer.stopPlay();
    }

    public long[] getRtspTimes() {
        return mDataConsumer.getRtspTimes();
    }
}
