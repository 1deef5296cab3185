// Stand-in for the camera SDK's stream data sink with its native player (not served by any registry here): it takes
// the stream a client delivers, opens a player (Decoder) on the stream header ("IMKH <width>x<height>"), and once a
// surface is set, reports the first displayed frame to its handler as message 102 (width, height). While a player
// is open it captures the frame as a JPEG, plays sound and records the stream to a file or a callback.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.widget.CustomRect;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EZDataConsumer implements StreamClientCallback {
    private static final Pattern HEADER = Pattern.compile("IMKH (\\d+)x(\\d+)");
    private static final AtomicInteger sNextPort = new AtomicInteger();

    protected AppManager mAppManager = AppManager.getInstance();
    protected PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    protected Decoder mPlaySDK = null;
    protected int mPlayPort = -1;
    protected int mStatus = 0;
    /** Set once the first frame is displayed. */
    protected boolean mDisplay = false;

    private EZMPParameter mMPParameters;
    private Handler mHandler;
    private SurfaceHolder mPlaySurface;
    private byte[] mHeader;
    private boolean mSoundOpen;
    private OutputStream mRecordFile;

    /** The native player: a port and the picture size of the stream it was opened on. */
    public static class Decoder {
        private final int mPort;
        private final int mWidth;
        private final int mHeight;
        private long mBytes;

        public Decoder(int port, int width, int height) {
            mPort = port;
            mWidth = width;
            mHeight = height;
        }

        public boolean inputData(int port, byte[] data, int len) {
            if (port != mPort || data == null) {
                return false;
            }
            mBytes += len;
            return true;
        }

        /** The frame on display, as a JPEG. */
        public byte[] capture() {
            Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
    }

    public void setMPParameters(EZMPParameter parameters) {
        mMPParameters = parameters;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mPlaySurface = surface;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /** Records when the way of fetching the stream was chosen. */
    public void setRealPlayType(int type) {
        mPlayTimeInfo.setTypeTime();
    }

    public void sendMessage(int what, int arg1, int arg2) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, arg2));
        }
    }

    /** Stream client data: type 1 a header, on which a new player is opened; type 2 stream data for it. */
    @Override
    public void onDataCallBack(int handle, int type, int flag, byte[] data, int len) {
        if (type == 1) {
            closePlayer();
            openPlayer(data, len);
        } else if (type == 2 && mPlaySDK != null) {
            mPlaySDK.inputData(mPlayPort, data, len);
        }
    }

    /** Stream client messages: the clients here send none. */
    public void onMessageCallBack(int handle, int msg, int val1, int val2, int val3, int val4) {
    }

    /** The player's report of a displayed frame: the first one is told to the handler. */
    public void onDisplay(int port, byte[] frame, int width, int height, int p5, int p6, int p7, int p8) {
        if (!mDisplay) {
            mDisplay = true;
            sendMessage(102, width, height);
        }
    }

    public synchronized boolean openPlayer(byte[] head, int len) {
        Matcher header = HEADER.matcher(new String(head, 0, len));
        if (!header.matches()) {
            return false;
        }
        int width = Integer.parseInt(header.group(1));
        int height = Integer.parseInt(header.group(2));
        mPlayPort = sNextPort.incrementAndGet();
        mPlaySDK = new Decoder(mPlayPort, width, height);
        mHeader = Arrays.copyOf(head, len);
        if (mPlaySurface != null) {
            onDisplay(mPlayPort, null, width, height, 0, 0, 0, 0);
        }
        return true;
    }

    public synchronized void closePlayer() {
        stopRecord();
        mSoundOpen = false;
        mPlaySDK = null;
        mPlayPort = -1;
    }

    public synchronized byte[] capturePictureData() {
        return mPlaySDK == null ? null : mPlaySDK.capture();
    }

    /** The time shown on the live frame: now, while a player is open. */
    public synchronized Calendar getOSDTime() {
        return mPlaySDK == null ? null : Calendar.getInstance();
    }

    public synchronized boolean openSound() {
        mSoundOpen = mPlaySDK != null;
        return mSoundOpen;
    }

    public synchronized void closeSound() {
        mSoundOpen = false;
    }

    public synchronized boolean isSoundOpen() {
        return mSoundOpen;
    }

    /** Records the stream, from its header on, to the callback if one is given, else to the file at path. */
    public synchronized boolean startRecord(String path, StreamConvertCB.OutputDataCB callback) {
        if (mPlaySDK == null || mRecordFile != null) {
            return false;
        }
        if (callback != null) {
            callback.onOutputData(mHeader, mHeader.length);
            return true;
        }
        try {
            mRecordFile = new FileOutputStream(path);
            mRecordFile.write(mHeader);
            return true;
        } catch (IOException e) {
            stopRecord();
            return false;
        }
    }

    public synchronized boolean stopRecord() {
        if (mRecordFile == null) {
            return false;
        }
        try {
            mRecordFile.close();
        } catch (IOException e) {
            return false;
        } finally {
            mRecordFile = null;
        }
        return true;
    }

    /** Zooming into a region of the picture: nothing is drawn here, so there is nothing to zoom. */
    public void setDisplayRegion(boolean enable, CustomRect region, CustomRect display)
            throws PlaySDKException, InnerException {
    }
}
