/*
 * Wraps one EZRemotePlayBack and decides, on each start, how a playback stream is fetched: cloud,
 * direct LAN (CAS), UPnP direct with an RTSP fallback, or RTSP. Callers set the camera info, the
 * chosen playback file and a handler first, because newStartPlay reads them without null checks.
 * newStartPlay then looks up the device, may switch to the device it belongs to, and dispatches.
 * Pause, resume, capture, sound and record calls are forwarded to the same playback object,
 * switching on the fetch type it stored. The class also writes snapshots into dated folders and
 * adds streamed byte counts to the total, monthly and daily figures in LocalInfo.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class EZRemotePlayBackManager {
    private static final String TAG = "EZRemotePlayBackManager";

    /**
     * Fetch type codes: newStartPlay stores them on mPlayBack through setPlayBackType, and pause,
     * resume and getFetchName read them back; fetchType in this class only ever picks CAS, RTSP,
     * UPNP or CLOUD.
     */
    public static final int FETCH_TYPE_CAS = 1;

    public static final int FETCH_TYPE_PISA = 2;

    public static final int FETCH_TYPE_RTSP = 3;

    public static final int FETCH_TYPE_UPNP = 4;

    public static final int FETCH_TYPE_CLOUD = 5;

    public static final int FETCH_TYPE_NETSDK = 6;

    private EZRemotePlayBack mPlayBack = null;

    private RemoteFileSearch mRemoteFileSearch = null;

    private CameraInfoEx mCameraInfoEx = null;

    private DeviceInfoEx mDeviceInfoEx = null;

    private Context mContext = null;

    private long mStartFetchStamp;

    /**
     * 流退出标志
     */
    protected boolean mAbort = false;

    /**
     * 当前状态
     */
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;

    private Handler mHandler = null;

    /**
     * 当前回放的视频文件状态信息，包含镜像等信息
     */
    private RemotePlayBackFile mRemotePlayBackFile = null;

    /**
     * Only creates the playback object; the handler, surface and camera info are supplied later
     * through their setters.
     */
    public EZRemotePlayBackManager(Context context, EZPlayerConfiguration configuration,
            EZLimitStreamController.LimitStreamOps limitStreamOps) {
        this.mContext = context;
        this.mPlayBack = new EZRemotePlayBack(context, configuration, limitStreamOps);
    }

    public void setCameraInoEx(CameraInfoEx cameraInfo) {
        this.mCameraInfoEx = cameraInfo;
    }

    public CameraInfoEx getCameraInfoEx() {
        return this.mCameraInfoEx;
    }

    public void setRemotePlayBackFile(RemotePlayBackFile remoteFile) {
        if (remoteFile != null) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + remoteFile.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + remoteFile.getStopTime());
        }
        this.mRemotePlayBackFile = remoteFile;
    }

    public RemotePlayBackFile getRemotePlayBackFile() {
        return this.mRemotePlayBackFile;
    }

    public void setRemoteFileSearch(RemoteFileSearch search) {
        this.mRemoteFileSearch = search;
    }

    public List<RemoteFileInfo> getRemoteFileInfoList() {
        return mRemoteFileSearch != null ? mRemoteFileSearch.getFileList() : null;
    }

    public EZRemotePlayBack getPlayBack() {
        return mPlayBack;
    }

    /**
     * Also hands the handler to the playback object, so both report on the same thread.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
        this.mPlayBack.setHandler(handler);
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(EZRemotePlayBackHelper.PlayState state) {
        this.mCurrentState = state;
    }

    public boolean isAbort() {
        return mAbort;
    }

    /**
     * Passes the abort on to the file search (if one was set) and to the playback object, so a
     * search in progress and the stream both stop.
     */
    public void setAbort() {
        mAbort = true;
        if (mRemoteFileSearch != null) {
            mRemoteFileSearch.setAbort();
        }
        mPlayBack.setAbort();
    }

    // 以下皆为对回放的控制操作
    public void newStartPlay(List<RemoteFileInfo> fileInfos, List<CloudFileEx> cloudFiles) throws HCNetSDKException, InnerException,
        RtspClientException, CASClientSDKException, PlaySDKException, BaseException {

        // mPlayBack is assigned in the constructor and not cleared here, so this guard only
        // matters if construction produced no object.
        if (mPlayBack == null) {
            throw new InnerException("play back obj equals null .this:" + this);
        }
        // Requires setCameraInoEx to have been called first; a null camera info fails here with a
        // NullPointerException.
        String deviceID = mCameraInfoEx.getDeviceID();
        int channelNo = mCameraInfoEx.getChannelNo();

        // mDeviceInfoEx is replaced on every start, and it is also the field that pausePlay and
        // resumePlay test to see whether playback ever began.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);

        // Captured before the device swap below, so the RTSP path still receives the id of the
        // camera's own device.
        String playbackDeviceId = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx belongDevice = null;
        // Applies to device-recorded files only (cloud-only selections skip it). A device with
        // belong state 1 and a non-blank belong serial is played through that parent device when
        // the parent is online. The channel becomes the belong number and the original device goes
        // along as belongDevice. For example, with belong number 5, the stream is requested from
        // the parent on channel 5.
        if (mRemotePlayBackFile.getRemoteFileInfo() != null && mDeviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
            DeviceInfoEx N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            // 所属设备在线,则使用所属设备
            if (N1orR1 != null && N1orR1.isOnline()) {
                belongDevice = mDeviceInfoEx;
                channelNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = N1orR1;

                LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
            }
        }

        // 判断走哪个流程
        boolean isCloudMode = mRemotePlayBackFile.getCloudFile() != null;
        // fetchType reads mDeviceInfoEx after the swap, so the LAN and UPnP checks apply to the
        // parent device when one was chosen.
        int playBackType = fetchType(isCloudMode);
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:" + playBackType);

        switch (playBackType) {
        case FETCH_TYPE_CAS:
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
            mPlayBack.setPlayBackType(FETCH_TYPE_CAS);
            mPlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, belongDevice);
            break;
        case FETCH_TYPE_RTSP:
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
            mPlayBack.setPlayBackType(FETCH_TYPE_RTSP);
            mPlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo,
                    belongDevice, fileInfos, cloudFiles, playbackDeviceId);
            break;
        // Only a CASClientSDKException triggers the fallback; any other exception from the direct
        // attempt propagates to the caller unchanged.
        case FETCH_TYPE_UPNP:
            try {
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
                mPlayBack.setPlayBackType(FETCH_TYPE_UPNP);
                mPlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, belongDevice);
            } catch (CASClientSDKException e) {
                // UPnP直连失败，停止后改走RTSP
                mPlayBack.newDeviceStopPlay();
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                // The stored type becomes RTSP, so later pause and resume calls use the RTSP
                // client, and the next non-cloud start reuses RTSP instead of trying UPnP again.
                mPlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                // 直连失败走RTSP
                mPlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo,
                        belongDevice, fileInfos, cloudFiles, playbackDeviceId);
            }
            break;
        case FETCH_TYPE_CLOUD:
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
            mPlayBack.setPlayBackType(FETCH_TYPE_CLOUD);
            mPlayBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, cloudFiles, fileInfos);
            break;
        // If the stored type is PISA, NETSDK or any other reused value, nothing is started and no
        // error is raised.
        default:
            break;
        }

    }

    /**
     * A cloud file forces CLOUD. Otherwise the previously stored type is kept unless it is 0 (none
     * yet) or CLOUD, in which case the checks run in this order: shared camera, then forced stream
     * type 1004 on a connection type other than 3, then LAN, then UPnP, with RTSP as the final
     * default. Example: a non-shared camera with no forced type, inLan 0 and inUpnp 1 yields UPNP.
     */
    private int fetchType(boolean isCloudMode) {
        int playbackType;
        if (isCloudMode) {
            playbackType = FETCH_TYPE_CLOUD;
        } else {
            playbackType = mPlayBack.getPlayBackType();
            if (playbackType == 0 || playbackType == FETCH_TYPE_CLOUD) {
                if (mCameraInfoEx.isSharedCamera()) {
                    playbackType = FETCH_TYPE_RTSP;
                } else {
                    if (mCameraInfoEx.getForceStreamType() == 1004
                            && ConnectionDetector.getConnectionType(mContext) != 3) {
                        playbackType = FETCH_TYPE_RTSP;
                    } else {
                        boolean isLan = mDeviceInfoEx.getInLan() == 1;
                        if (isLan) {
                            playbackType = FETCH_TYPE_CAS;
                        } else if (mDeviceInfoEx.getInUpnp() == 1) {
                            playbackType = FETCH_TYPE_UPNP;
                        } else {
                            playbackType = FETCH_TYPE_RTSP;
                        }
                    }
                }
            }
        }
        return playbackType;
    }

    /**
     * 停止视频流
     */
    public void stopAllPlay() {
    	LogUtil.i(TAG,"enter stopAllPlay");
        if (mPlayBack != null) {
        	LogUtil.i(TAG,"stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            mPlayBack.newDeviceStopPlay();
            mPlayBack.stopPlayByRtspClient();
        }
    }

    /**
     * 暂停播放视频
     * 
     * @throws InnerException
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException,
    RtspClientException, CASClientSDKException {
        // Until newStartPlay has run, mDeviceInfoEx is null, so pausing before the first start
        // does nothing. CAS, UPnP and cloud share the new-device pause; RTSP has its own.
        if (mPlayBack == null || mDeviceInfoEx == null) {
            return;
        }

        int playbackType = mPlayBack.getPlayBackType();
        switch (playbackType) {
        case FETCH_TYPE_CAS:
        case FETCH_TYPE_UPNP:
        case FETCH_TYPE_CLOUD:
            mPlayBack.pauseNewDevice();
            break;
        case FETCH_TYPE_RTSP:
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            mPlayBack.pauseByRtspClient();
            break;
        default:
            break;
        }
    }

    /**
     * 恢复播放
     * 
     * @throws InnerException
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException  {
        // Same guard and type split as pausePlay, so a pause and its resume always use the same
        // path.
        if (mPlayBack == null || mDeviceInfoEx == null) {
            return;
        }

        int playbackType = mPlayBack.getPlayBackType();
        switch (playbackType) {
        case FETCH_TYPE_CAS:
        case FETCH_TYPE_UPNP:
        case FETCH_TYPE_CLOUD:
            mPlayBack.resumeNewDevice();
            break;
        case FETCH_TYPE_RTSP:
            mPlayBack.resumeByRtspClient();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a dated .jpg path and a thumbnail path, creates both files, asks the player to fill
     * them, then registers the picture with the media scanner. An empty root gives error 400002,
     * and missing objects or paths give 400001.
     */
    public String capturePicture(String rootPath, Resources resources, int resourceID) throws InnerException, PlaySDKException {
        if (rootPath == null || mPlayBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }
        if (rootPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }

        String filePath = null;
        boolean filesCreated = true;
        try {
            filePath = generateFilePath(rootPath, mCameraInfoEx.getCameraID());
        } catch (IOException e1) {
            throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
        }
        if (filePath == null) {
            throw new InnerException("generate file path == null", 400001);
        }

        // The thumbnail path comes from the base path before ".jpg" is appended; the extension is
        // added to both afterwards.
        String thumbnailFilePath = GenerateFilePath.generateThumbnailPath(filePath);
        if (thumbnailFilePath == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }

        filePath = filePath + ".jpg";
        thumbnailFilePath = thumbnailFilePath + ".jpg";
        File tmpFile = new File(filePath);
        if (!tmpFile.exists()) {
            try {
                filesCreated = tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                filesCreated = false;
            }
        }
        File thumbnailFile = new File(thumbnailFilePath);
        if (!thumbnailFile.exists()) {
            try {
                // Creation is tried before the earlier result is checked, so the thumbnail file is
                // still attempted even when the picture file failed. A file that already existed
                // counts as created.
                filesCreated = thumbnailFile.createNewFile() && filesCreated;
            } catch (IOException e) {
                e.printStackTrace();
                filesCreated = false;
            }
        }
        // Either file failing removes both, so no half-made pair is left in the folder.
        if (!filesCreated) {
            deletFile(tmpFile);
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw new InnerException("IOException creat file fail");
        }

        // Only these two exception types remove the empty files before being rethrown.
        try {
            mPlayBack.capturePictrue(filePath, thumbnailFilePath, resources, resourceID);
        } catch (PlaySDKException e) {
            deletFile(tmpFile);
            deletFile(thumbnailFile);
            throw e;
        } catch (InnerException e) {
            deletFile(tmpFile);
            deletFile(thumbnailFile);
            throw e;
        }

        // Runs only after a successful capture, so the media scanner never sees an empty
        // placeholder.
        new MediaScanner(mContext).scanFile(filePath, "jpg");
        return filePath;
    }

    // 直连内存截图，返回byte[]
    public byte[] capturePicture() throws InnerException, PlaySDKException {
        if (mPlayBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }
        return mPlayBack.capturePictrue();
    }

    private void deletFile(File tmpFile) {
        if (!tmpFile.delete()) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }

    public Calendar getOSDTime() {
        return mPlayBack != null ? mPlayBack.getOSDTime() : null;
    }

    /**
     * Produces root/yyyyMMdd/yyyyMMddHHmmssSSS_cameraName_deviceID with no extension. It returns
     * null only when rootPath or cameraName is null. mkdir creates a single level, and a failure
     * is only logged, so a missing parent surfaces later when the file is created.
     */
    private String generateFilePath(String rootPath, String cameraName) throws IOException {

        String pictureFilePath = null;
        if (rootPath != null && cameraName != null) {
            File batchImportFile = new File(rootPath);
            if (!batchImportFile.exists()) {
                if (!batchImportFile.mkdir()) {
                    LogUtil.errorLog(TAG, "mkdir failed");
                }
            }
            // A single Calendar instance keeps the folder name and the file timestamp on the same
            // instant.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so the 1 keeps the folder name in the 01 to 12 form.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String rootFolderPath = String.format("%s/%04d%02d%02d", rootPath, year, month, day);
            File rootFolder = new File(rootFolderPath);
            if (!rootFolder.exists()) {
                if (!rootFolder.mkdir()) {
                    LogUtil.errorLog(TAG, "mkdir failed");
                }
            }

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int millisecond = calendar.get(Calendar.MILLISECOND);

            pictureFilePath = rootFolderPath
                    + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month, day, hour,
                            minute, second, millisecond, cameraName,
                            mCameraInfoEx.getDeviceID());
        }
        return pictureFilePath;
    }

    public void setPlaySurface(SurfaceHolder surface) {
        if (mPlayBack != null) {
            mPlayBack.setPlaySurface(surface);
        }
    }
    
    public SurfaceHolder getPlaySurface(){
    	return mPlayBack != null ? mPlayBack.getPlaySurface() : null;
    }

    // 打开声音
    public void openSound() {
        if (mPlayBack != null) {
            mPlayBack.openSound();
        }
    }

    // 关闭声音
    public void closeSound() {
        if (mPlayBack != null) {
            mPlayBack.stopSound();
        }
    }

    public boolean isSoundOpen() {
        return mPlayBack != null ? mPlayBack.isSoundOpen() : false;
    }

    // 获取视频流大小
    public long getStreamFlow() {
        return mPlayBack != null ? mPlayBack.getStreamFlow() : 0;
    }

    // 重置视频流统计信息
    public void resetStreamFlow() {
        mPlayBack.resetStreamFlow();
    }

    // 提交视频流大小
    public void setStreamFlow() {
        // Adds the bytes counted since the last reset to the running totals. Month and day figures
        // restart when the stored yyyyMMdd date differs from today. Example: a stored date that
        // shares today's first six characters but has a different day adds curFlow to the monthly
        // figure and sets the daily figure to curFlow.
        LocalInfo localInfo = LocalInfo.getInstance();
        long curFlow = getStreamFlow();
        String lDate = localInfo.getDate();

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        String cDate = String.format("%04d%02d%02d", year, month, day);

        long totalFlow = localInfo.getTotleFlow();
        localInfo.setTotleFlow(totalFlow + curFlow);
        localInfo.setCurFlow(curFlow);

        // The stored date must have at least six characters, or substring throws.
        String lMonth = lDate.substring(0, 6);
        String cMonth = cDate.substring(0, 6);

        if (lMonth.equalsIgnoreCase(cMonth)) {
            long monFlow = localInfo.getMonthFlow();
            localInfo.setMonthFlow(monFlow + curFlow);
        } else {
            localInfo.setMonthFlow(curFlow);
        }
        if (lDate.equalsIgnoreCase(cDate)) {
            long todayFlow = localInfo.getTodayFlow();
            localInfo.setTodayFlow(todayFlow + curFlow);
        } else {
            localInfo.setTodayFlow(curFlow);
        }
        // Stored before the reset below, so the next call compares against today.
        localInfo.setDate(cDate);

        // Clears the counter so the next call adds only newly streamed bytes instead of counting
        // this amount again.
        resetStreamFlow();
    }

    public void setDisplayRegion(boolean bEnable, CustomRect RegionNormalized,
            CustomRect DisplayRegion) throws PlaySDKException, InnerException {
        mPlayBack.setDisplayRegion(bEnable, RegionNormalized, DisplayRegion);
    }

	/**
	 * Record overloads: one hands converted stream data to the callback, the other writes to the
	 * named file path.
	 */
	public void startRecord(StreamConvertCB.OutputDataCB cb) throws InnerException{
		LogUtil.debugLog(TAG, "startRecord");
        mPlayBack.startRecord(cb);
    }
	public void startRecord(String sRecordFile) throws InnerException {
		LogUtil.debugLog(TAG, "startRecord");
		mPlayBack.startRecord(sRecordFile);
	}
	
	public void stopRecord() {
		LogUtil.debugLog(TAG, "stopRecord");
		mPlayBack.stopRecord();
	}
	
	
	/**
	 * 获取取流方式。（直连、RTSP、HCNETSDK）
	 * @return
	 */
	public int getFetchType(){
		return mPlayBack.getPlayBackType();
	}
	
	/**
	 * 获取取流方式中文说明。（直连、RTSP、HCNETSDK）
	 * @return
	 */
	public String getFetchName(){
		// CAS and UPnP share the direct-connection label; 0, PISA and any unknown type return
		// null.
		int fetchType = mPlayBack.getPlayBackType();
		String netStr = null;
		switch (fetchType) {
		case FETCH_TYPE_CAS:
		case FETCH_TYPE_UPNP:
			netStr = "直连";
	        break;
	    case FETCH_TYPE_RTSP:
	    	netStr = "RTSP";
	        break;
	    case FETCH_TYPE_CLOUD:
	    	netStr = "云";
	    	break;
	    case FETCH_TYPE_NETSDK:
	    	netStr = "HCNETSDK";
	    	break;
		}
		return netStr;
	}
	
	/**
	 * 获取开始取流的时间戳
	 * @return
	 */
	public long getStartFetchStamp(){
		return mStartFetchStamp;
	}

	public void setBackDataConsumer(EZPlaybackDataConsumer dataConsumer) {
		mPlayBack.setBackDataConsumer(dataConsumer);
	}
}
