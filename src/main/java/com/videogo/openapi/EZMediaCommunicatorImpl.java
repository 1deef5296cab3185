/*
 * Answers player-side questions about one device and one camera by delegating to shared objects
 * instead of storing copies. Device-level reads and writes go to the DeviceInfoEx held in
 * mDeviceInfoEx, camera-level reads go to the CameraInfoEx in mCameraInfoEx, account values come
 * from the LocalInfo singleton, server actions go to the EzvizAPI singleton and lookups by device
 * ID to DeviceManager. The only state kept locally is four integer resource ids for the password
 * dialog and the record watermark. setDeviceInfoEx and setCameraInfoEx must be called before the
 * delegating methods, because both fields start as null and are dereferenced without a check.
 */
package com.videogo.openapi;

import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.util.LocalInfo;

public class EZMediaCommunicatorImpl implements EZMediaCommunicator {
    /**
     * Null until setDeviceInfoEx runs; every device delegate below calls it directly, so calling
     * one earlier throws NullPointerException.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Null until setCameraInfoEx runs; the camera delegates, from getAdUrl through getCameraID,
     * throw NullPointerException if called before that.
     */
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * The three password-dialog ids are plain ints stored only here; they stay 0 until the
     * matching setters are called.
     */
    private int mPasswdDlgTitleId;
    private int mPasswdDlgRes1Id;
    private int mPasswdDlgRes2Id;
    /**
     * Stays 0 until setPlayerRecordWatermarkResId is called.
     */
    private int mPlayerRecordWatermarkResId = 0; // 播放器录像水印资源


    /**
     * 获取设备信息对象
     */
    @Override
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }
    /**
     * 设置设备信息对象
     * @param deviceInfoEx
     */
    @Override
    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        // Keeps the reference itself, so later setters such as setCasIp or setPassword change this
        // very object, and any other holder of it sees those changes.
        mDeviceInfoEx = deviceInfoEx;
    }
    /**
     * 获取摄像头信息对象
     */
    @Override
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }
    /**
     * 设置摄像头信息对象
     * @param cameraInfoEx
     */
    @Override
    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        // Replacing the camera object changes what all later camera getters return; nothing here
        // checks that it belongs to the device set in mDeviceInfoEx.
        mCameraInfoEx = cameraInfoEx;
    }
    /**
     * 获取服务器地址
     */
    @Override
    public String getCasIp() {
        // Reads the current value from the device object on every call, so the answer follows any
        // change made through setCasIp or by other holders of the same object.
        return mDeviceInfoEx.getCasIp();
    }
     /**
     * 获取服务器端口
     */
    @Override
    public int getCasPort() {
        return mDeviceInfoEx.getCasPort();
    }
     /**
     * 获取操作接口密码
     */
    @Override
    public String getOperationCode() {
        return mDeviceInfoEx.getOperationCode();
    }
     /**
     * 获取加密秘钥
     */
    @Override
    public String getEncryptKey() {
        return mDeviceInfoEx.getEncryptKey();
    }
     /**
     * 获取设备序列号
     */
    @Override
    public String getDeviceID() {
        return mDeviceInfoEx.getDeviceID();
    }
     /**
     * 设置操作接口密码
     */
    @Override
    public void setOperationCode(String iOperationCode) {
        // Writes through to the shared device object rather than to a local field.
        mDeviceInfoEx.setOperationCode(iOperationCode);
    }
     /**
     * 设置加密秘钥
     */
    @Override
    public void setEncryptKey(String iEncryptKey) {
        mDeviceInfoEx.setEncryptKey(iEncryptKey);
    }
     /**
     * 设置加密类型
     */
    @Override
    public void setEncryptType(int iEncryptType) {
        mDeviceInfoEx.setEncryptType(iEncryptType);
    }
     /**
     * 获取加密秘钥编码
     */
    @Override
    public String getEncryptPwd() {
        return mDeviceInfoEx.getEncryptPwd();
    }
     /**
     * 获取流服务器地址
     * @param chanNo 通道号
     * @param streamType 码流类型
     * @param UPNP 是否UPNP
     */
    @Override
    public ST_STREAM_INFO getStreamInfo(int chanNo, int streamType, boolean UPNP) {
        // Passes the channel, stream type and UPNP flag unchanged; the returned stream info and
        // any caching belong to DeviceInfoEx.
        return mDeviceInfoEx.getStreamInfo(chanNo, streamType, UPNP);
    }
     /**
     * 获取流服务器token
     * @param channelNo 通道号
     */
    @Override
    public String getVtduToken(int channelNo) throws BaseException {
        // Any BaseException from the device object propagates to the caller unchanged.
        return mDeviceInfoEx.getVtduToken(channelNo);
    }
     /**
     * 获取VTMip地址
     */
    @Override
    public String getVtmIp() {
        return mDeviceInfoEx.getVtmIp();
    }
     /**
     * 设置VTMip地址
     */
    @Override
    public void setVtmIp(String value) {
        mDeviceInfoEx.setVtmIp(value);
    }
     /**
     * 设置VTM域名
     */
    @Override
    public void setVtmDomain(String value) {
        mDeviceInfoEx.setVtmDomain(value);
    }
     /**
     * 获取VTM端口
     */
    @Override
    public int getVtmPort() {
        return mDeviceInfoEx.getVtmPort();
    }
     /**
     * 设置VTM端口
     */
    @Override
    public void setVtmPort(int value) {
        mDeviceInfoEx.setVtmPort(value);
    }
     /**
     * 设置服务器地址
     */
    @Override
    public void setCasIp(String value) {
        mDeviceInfoEx.setCasIp(value);
    }
     /**
     * 设置服务器端口
     */
    @Override
    public void setCasPort(int value) {
       mDeviceInfoEx.setCasPort(value);
    }
     /**
     * 设置Ppvs地址
     */
    @Override
    public void setPpvsAddr(String value) {
        mDeviceInfoEx.setPpvsAddr(value);
    }
     /**
     * 获取Ppvs地址
     */
    @Override
    public String getPpvsAddr() {
        return mDeviceInfoEx.getPpvsAddr();
    }
     /**
     * 设置Ppvs端口
     */
    @Override
    public void setPpvsPort(short value) {
        mDeviceInfoEx.setPpvsPort(value);
    }
     /**
     * 获取Ppvs端口
     */
    @Override
    public short getPpvsPort() {
        return mDeviceInfoEx.getPpvsPort();
    }
     /**
     * 获取设备用户名
     */
    @Override
    public String getUserName() {
        return mDeviceInfoEx.getUserName();
    }
     /**
     * 设置设备用户名
     */
    @Override
      public void setUserName(String val) {
        mDeviceInfoEx.setUserName(val);
    }
     /**
     * 获取设备密码
     */
    @Override
      public String getPassword() {
        return mDeviceInfoEx.getPassword();
    }
     /**
     * 设置设备密码
     */
    @Override
    public void setPassword(String val) {
        mDeviceInfoEx.setPassword(val);
    }
     /**
     * 设置播放类型
     */
    @Override
    public void setRealPlayType(int playType) {
        // getRealPlayType further down reads the same device value, so a set followed by a get
        // returns the value just set unless the device object alters it.
        mDeviceInfoEx.setRealPlayType(playType);
    }
     /**
     * 获取回放类型
     */
    @Override
    public int getPlayBackType() {
        return mDeviceInfoEx.getPlayBackType();
    }
     /**
     * 获取设备是否加密
     */
    @Override
    public int getIsEncrypt() {
        // Returns the device's raw int; no mapping to a boolean happens here, so callers compare
        // against the values DeviceInfoEx uses.
        return mDeviceInfoEx.getIsEncrypt();
    }
     /**
     * 获取设备型号
     */
    @Override
    public int getModelType() {
        return mDeviceInfoEx.getModelType();
    }
     /**
     * 获取设备对讲能力
     */
    @Override
    public int getSupportTalk() {
        return mDeviceInfoEx.getSupportTalk();
    }
     /**
     * 获取设备隐私能力，判断是否支持隐私遮蔽
     */
    @Override
    public int getSupportPtzPrivacy() {
        // Each capability getter below returns the device's int as is, one device call per query.
        return mDeviceInfoEx.getSupportPtzPrivacy();
    }
     /**
     * 获取设备镜像能力，判断是否支持上下镜像
     */
    @Override
    public int getSupportPtzTopBottomMirror() {
       return mDeviceInfoEx.getSupportPtzTopBottomMirror();
    }
     /**
     * 获取设备镜像能力，判断是否支持左右镜像
     */
    @Override
    public int getSupportPtzLeftRightMirror() {
        return mDeviceInfoEx.getSupportPtzLeftRightMirror();
    }
     /**
     * 获取设备镜像能力，判断是否支持中心镜像
     */
    @Override
    public int getSupportPtzCenterMirror() {
        return mDeviceInfoEx.getSupportPtzCenterMirror();
    }
     /**
     * 获取设备轨迹巡航能力
     */
    @Override
    public int getSupportPtzFigureCruise() {
        return mDeviceInfoEx.getSupportPtzFigureCruise();
    }
     /**
     * 获取设备预置点巡航能力
     */
    @Override
    public int getSupportPtzCommonCruise() {
        return mDeviceInfoEx.getSupportPtzCommonCruise();
    }
     /**
     * 获取设备变焦能力
     */
    @Override
    public int getSupportPtzZoom() {
        return mDeviceInfoEx.getSupportPtzZoom();
    }
     /**
     * 获取设备45度云台能力
     */
    @Override
    public int getSupportPtz45Degree() {
        return mDeviceInfoEx.getSupportPtz45Degree();
    }
     /**
     * 获取设备是否支持左右旋转能力
     */
    @Override
    public int getSupportPtzLeftRight() {
        return mDeviceInfoEx.getSupportPtzLeftRight();
    }
     /**
     * 获取设备是否支持上下旋转能力
     */
    @Override
    public int getSupportPtzTopBottom() {
        return mDeviceInfoEx.getSupportPtzTopBottom();
    }
     /**
     * 获取设备是否支持SSL
     */
    @Override
    public int getSupportSsl() {
        return mDeviceInfoEx.getSupportSsl();
    }
     /**
     * 获取隐私遮蔽状态
     */
    @Override
    public int getPrivacyStatus() {
        return mDeviceInfoEx.getPrivacyStatus();
    }
     /**
     * 设置隐私遮蔽状态（0：关；1：开）
     */
    @Override
    public void setPrivacyStatus(int iPrivacyStatus) {
       mDeviceInfoEx.setPrivacyStatus(iPrivacyStatus);
    }
     /**
     * 获取声源定位状态
     */
    @Override
    public int getSoundLocalizationStatus() {
       return  mDeviceInfoEx.getSoundLocalizationStatus();
    }
     /**
     * 设置声源定位状态（0：关；1：开）
     */
    @Override
    public void setSoundLocalizationStatus(int iSoundLocalizationStatus) {
       mDeviceInfoEx.setSoundLocalizationStatus(iSoundLocalizationStatus);
    }
     /**
     * 获取网络类型
     */
    @Override
    public int getNetType() {
        return mDeviceInfoEx.getNetType();
    }
     /**
     * 获取播放类型
     */
    @Override
    public int getRealPlayType() {
        return mDeviceInfoEx.getRealPlayType();

    }
    /**
     * 在UPNP中
     */
    @Override
    public int getInUpnp() {
        return mDeviceInfoEx.getInUpnp();
    }
    /**
     * 在Lan中
     */
    @Override
    public int getInLan() {
        return mDeviceInfoEx.getInLan();
    }
    /**
     * 摄像头广告url
     */
    @Override
    public String getAdUrl() {
        // Reads the camera's own ad address; localInfo_getAdUrl below reads a separate,
        // process-wide value from LocalInfo.
        return  mCameraInfoEx.getAdUrl();
    }
    /**
     * 摄像头所属设备的ID
     */
    @Override
    public String cameroInfo_getDeviceID() {
        // Takes the device ID from the camera object, whereas getDeviceID reads it from the device
        // object; the two can disagree if mismatched objects were set.
        return mCameraInfoEx.getDeviceID();
    }
    /**
     * 摄像头视频等级
     */
    @Override
    public int getVideoLevel() {
        return  mCameraInfoEx.getVideoLevel();
    }
    /**
     * 摄像头能力
     */
    @Override
    public String getCapability() {
        return  mCameraInfoEx.getCapability();
    }
    /**
     * 摄像头实时播放权限
     */
    @Override
    public int getRealPlayPermission() {
        // The permission getters below each return the camera object's int without interpretation.
        return  mCameraInfoEx.getRealPlayPermission();
    }

    /**
     * 摄像头远程回放权限
     */
    @Override
    public int getRemotePlayPermission() {
       return mCameraInfoEx.getRemotePlayPermission();
    }
    /**
     * 摄像头告警消息权限
     */
    @Override
    public int getMessagePermission() {
       return  mCameraInfoEx.getMessagePermission();
    }
    /**
     * 摄像头对讲权限
     */
    @Override
    public int getTalkPermission() {
        return mCameraInfoEx.getTalkPermission();
    }
    /**
     * 摄像头画质调节权限
     */
    @Override
    public int getQualityPermission() {
        return mCameraInfoEx.getQualityPermission();
    }
    /**
     * 摄像头抓拍权限
     */
    @Override
    public int getCapturePermission() {
        return mCameraInfoEx.getCapturePermission();
    }
    /**
     * 摄像头录像权限
     */
    @Override
    public int getRecordPermission() {
        return mCameraInfoEx.getRecordPermission();
    }
    /**
     * 摄像头分享权限
     */
    @Override
    public int getSharePermission() {
        return mCameraInfoEx.getSharePermission();
    }
    /**
     * 摄像头云台控制权限
     */
    @Override
    public int getPtzPermission() {
        return mCameraInfoEx.getPtzPermission();
    }
    /**
     * 摄像头语音权限
     */
    @Override
    public int getSpeechPermission() {
        return mCameraInfoEx.getSpeechPermission();
    }
    /**
     * 隐私权限
     */
    @Override
    public int getPrivacyPermission() {
        return mCameraInfoEx.getPrivacyPermission();
    }

    @Override
    public int getStreamType() {
        // Plain stream type and forced stream type come from two separate camera getters; nothing
        // here chooses between them.
        return mCameraInfoEx.getStreamType();
    }


    @Override
    public int getForceStreamType() {
        return  mCameraInfoEx.getForceStreamType();
    }

    @Override
    public int getChannelNo() {
        // Channel number of the current camera; getStreamInfo and getVtduToken take a channel as
        // an argument instead of reading this one.
        return mCameraInfoEx.getChannelNo();
    }

    @Override
    public boolean isSharedCamera() {
       return  mCameraInfoEx.isSharedCamera();
    }
    /**
     * 摄像头ID
     */
    @Override
    public String getCameraID() {
        return mCameraInfoEx.getCameraID();
    }
     /**
     * 用户登录Token
     */
    @Override
    public String getAccessToken() {
       // Comes from the LocalInfo singleton, so it works before setDeviceInfoEx or setCameraInfoEx
       // and is the same for every instance of this class.
       return LocalInfo.getInstance().getAccessToken();
    }
    /**
     * 广告地址
     */
    @Override
    public String localInfo_getAdUrl() {
      return LocalInfo.getInstance().getAdUrl();
    }
    /**
     * 广告地址
     */
    @Override
    public void localInfo_setAdUrl(String val) {
        // Changes the value in the LocalInfo singleton, which every instance of this class reads.
        LocalInfo.getInstance().setAdUrl(val);
    }
    /**
     * 获取硬件编码
     */
    @Override
    public String getHardwareCode() {
        return LocalInfo.getInstance().getHardwareCode();
    }
    /**
     * 清除token
     */
    @Override
    public void clearVtduTokens() {
        // Routed through the EzvizAPI singleton, not through mDeviceInfoEx, even though
        // getVtduToken reads tokens from the device object.
        EzvizAPI.getInstance().clearVtduTokens();
    }

    /**
     * 检查设备特征码
     */
    @Override
    public boolean checkFeatureCode() throws BaseException {

       // Delegates to the EzvizAPI singleton; any BaseException propagates.
       return EzvizAPI.getInstance().checkFeatureCode();
    }
    /**
     * 设置设备视频等级
     */
    @Override
    public boolean setDeviceVideoLevel(String cameraId, String deviceSerial,
                                       int channelNo, int videoLevel) throws BaseException {

        // Camera ID, serial, channel and level are all passed in explicitly rather than read from
        // mCameraInfoEx, so the target can differ from the camera currently set.
        return EzvizAPI.getInstance().setDeviceVideoLevel(cameraId,deviceSerial,channelNo,videoLevel);
    }
    /**
     * 获取设备信息
     */
    @Override
    public DeviceInfoEx getDeviceInfoExById(String deviceID) throws InnerException {
       // Looks up the device ID passed in, whatever the current camera is.
       return  DeviceManager.getInstance().getDeviceInfoExById(deviceID);
    }
    /**
     * 视频播放页面输入框界面标题Id
     */
    @Override
    public int getPwdDlgTitleId() {
        // Read from the local field, not from the device or camera object; it returns 0 until
        // setPwdDlgTitleId is called.
        return mPasswdDlgTitleId;
    }
    /**
     * 设置 视频播放页面输入框界面标题Id
     */
    @Override
    public void setPwdDlgTitleId(int id) {
        mPasswdDlgTitleId=id;
    }
    /**
     * 第一行文字的资源Id
     */
    @Override
    public int getPwdDlgRes1Id() {
        return mPasswdDlgRes1Id;
    }
    /**
     * 设置第一行文字的资源Id
     */
    @Override
    public void setPwdDlgRes1Id(int id) {
        mPasswdDlgRes1Id=id;
    }
    /**
     * 第二行文字的资源Id
     */
    @Override
    public int getPwdDlgRes2Id() {
        return mPasswdDlgRes2Id;
    }
    /**
     * 设置第二行文字的资源Id
     */
    @Override
    public void setPwdDlgRes2Id(int id) {
        mPasswdDlgRes2Id=id;
    }
    /**
     * 播放器录像水印
     */
    @Override
    public int getPlayerRecordWatermarkResId() {
        // Returns 0 until a resource id has been set.
        return mPlayerRecordWatermarkResId;
    }
    /**
     * 设置录像水印资源
     */
    @Override
    public void setPlayerRecordWatermarkResId(int resId) {
       mPlayerRecordWatermarkResId=resId;
    }
}
