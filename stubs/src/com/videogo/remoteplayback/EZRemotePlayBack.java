// Stand-in for the camera SDK's native playback engine (not served by any registry here): it plays a recording from
// its start time, a device's over RTSP or the cloud's; a CAS (LAN) playback fails with 389998, as there is no CAS
// client here. While it plays, its OSD time runs on from the start time (and stands while paused), and it captures
// the 1280x720 frame as a JPEG, plays sound and records the stream (header "IMKH 1280x720") to a file or callback.
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.widget.CustomRect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EZRemotePlayBack {
    private static final byte[] HEADER = "IMKH 1280x720".getBytes();

    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private final long[] mRtspTimes = new long[10];
    private int mPlayBackType = 0;
    private SurfaceHolder mPlaySurface;
    /** Where the play stood when it was last started, paused or resumed; null when it does not play. */
    private Calendar mPosition;
    private long mResumedAt;
    private boolean mPaused;
    private boolean mSoundOpen;
    private long mStreamFlow;
    private OutputStream mRecordFile;

    public EZRemotePlayBack(Context context, EZPlayerConfiguration configuration,
                            EZLimitStreamController.LimitStreamOps limitStreamOps) {
    }

    /** The engine sends no messages of its own. */
    public void setHandler(Handler handler) {
    }

    /** The engine shows the recording itself. */
    public void setBackDataConsumer(EZPlaybackDataConsumer dataConsumer) {
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mPlaySurface = surface;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    /** 1 CAS, 2 PISA, 3 RTSP, 4 UPnP, 5 cloud, 6 net SDK. */
    public int getPlayBackType() {
        return mPlayBackType;
    }

    public void setPlayBackType(int type) {
        mPlayBackType = type;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    /** The RTSP stage times of the last RTSP start. */
    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    public void setAbort() {
        stop();
    }

    public void newDeviceStartPlay(RemotePlayBackFile file, DeviceInfoEx device, int channelNo,
                                   DeviceInfoEx belongDevice) throws CASClientSDKException {
        throw new CASClientSDKException("net sdk eques null", 389998);
    }

    public void startPlayByRtspClient(RemotePlayBackFile file, DeviceInfoEx device, int channelNo,
                                      DeviceInfoEx belongDevice, List<RemoteFileInfo> fileInfos,
                                      List<CloudFileEx> cloudFiles, String playbackDeviceId) {
        Arrays.fill(mRtspTimes, System.currentTimeMillis());
        play(file.getStartTime());
    }

    public void playCloudReplay(RemotePlayBackFile file, DeviceInfoEx device, int channelNo,
                                List<CloudFileEx> cloudFiles, List<RemoteFileInfo> fileInfos) {
        play(file.getStartTime());
    }

    private synchronized void play(Calendar from) {
        mPosition = (Calendar) from.clone();
        mResumedAt = System.currentTimeMillis();
        mPaused = false;
        mStreamFlow += HEADER.length;
    }

    public synchronized Calendar getOSDTime() {
        if (mPosition == null) {
            return null;
        }
        Calendar time = (Calendar) mPosition.clone();
        if (!mPaused) {
            time.add(Calendar.MILLISECOND, (int) (System.currentTimeMillis() - mResumedAt));
        }
        return time;
    }

    public void pauseNewDevice() {
        pause();
    }

    public void pauseByRtspClient() {
        pause();
    }

    private synchronized void pause() {
        mPosition = getOSDTime();
        mPaused = true;
    }

    public void resumeNewDevice() {
        resume();
    }

    public void resumeByRtspClient() {
        resume();
    }

    private synchronized void resume() {
        mResumedAt = System.currentTimeMillis();
        mPaused = false;
    }

    public void newDeviceStopPlay() {
        stop();
    }

    public void stopPlayByRtspClient() {
        stop();
    }

    private synchronized void stop() {
        stopRecord();
        mSoundOpen = false;
        mPosition = null;
    }

    public synchronized byte[] capturePictrue() throws PlaySDKException, InnerException {
        if (mPosition == null) {
            throw new InnerException("not playing", 400001);
        }
        return new EZDataConsumer.Decoder(0, 1280, 720).capture();
    }

    /** Writes the frame to the picture file and to its thumbnail file. */
    public void capturePictrue(String path, String thumbnailPath, Resources resources, int resourceId)
            throws PlaySDKException, InnerException {
        byte[] picture = capturePictrue();
        for (String file : new String[]{path, thumbnailPath}) {
            try {
                OutputStream out = new FileOutputStream(file);
                out.write(picture);
                out.close();
            } catch (IOException e) {
                throw new InnerException("IOException " + e.getMessage(), 400001);
            }
        }
    }

    public synchronized void openSound() {
        mSoundOpen = mPosition != null;
    }

    public synchronized void stopSound() {
        mSoundOpen = false;
    }

    public synchronized boolean isSoundOpen() {
        return mSoundOpen;
    }

    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    public synchronized void startRecord(StreamConvertCB.OutputDataCB callback) throws InnerException {
        if (mPosition == null) {
            throw new InnerException("not playing", 400001);
        }
        callback.onOutputData(HEADER, HEADER.length);
    }

    public synchronized void startRecord(String path) throws InnerException {
        if (mPosition == null || mRecordFile != null) {
            throw new InnerException("not playing or already recording", 400001);
        }
        try {
            mRecordFile = new FileOutputStream(path);
            mRecordFile.write(HEADER);
        } catch (IOException e) {
            stopRecord();
            throw new InnerException("IOException " + e.getMessage(), 400001);
        }
    }

    public synchronized void stopRecord() {
        if (mRecordFile != null) {
            try {
                mRecordFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRecordFile = null;
        }
    }

    /** Zooming into a region of the picture: nothing is drawn here, so there is nothing to zoom. */
    public void setDisplayRegion(boolean enable, CustomRect region, CustomRect display)
            throws PlaySDKException, InnerException {
    }
}
