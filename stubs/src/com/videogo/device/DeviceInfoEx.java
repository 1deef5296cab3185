// Stand-in for the camera SDK's device record, which the cloud fills in (not served by any registry here): the
// serial, the addresses and codes the SDK keeps for it, and its password. What else the cloud would tell is 0 or
// empty here: an unencrypted device, online, reached through the stream server (real-play type 0, not in the LAN,
// no UPnP), supporting no talk, PTZ or privacy features.
package com.videogo.device;

import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.exception.BaseException;
import com.videogo.util.LocalInfo;

public class DeviceInfoEx {
    private String mDeviceID;
    private String mPassword;
    private String mCloudSafeModePasswd;
    private String mOperationCode;
    private String mEncryptKey;
    private int mEncryptType;
    private String mCasIp;
    private int mCasPort;
    private String mVtmIp;
    private String mVtmDomain;
    private int mVtmPort;
    private String mPpvsAddr;
    private short mPpvsPort;
    private String mUserName;
    private int mRealPlayType;
    private int mPrivacyStatus;
    private int mSoundLocalizationStatus;

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    /**
     * The stream server's token for a channel of this device, which the cloud issues to a signed-in user: here the
     * access token itself, none without one.
     */
    public String getVtduToken(int channelNo) throws BaseException {
        return LocalInfo.getInstance().getAccessToken();
    }

    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean upnp) {
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.iChannelNo = channelNo;
        info.iStreamType = streamType;
        return info;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getCloudSafeModePasswd() {
        return mCloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String password) {
        mCloudSafeModePasswd = password;
    }

    public String getOperationCode() {
        return mOperationCode;
    }

    public void setOperationCode(String operationCode) {
        mOperationCode = operationCode;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        mEncryptKey = encryptKey;
    }

    public void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }

    public String getCasIp() {
        return mCasIp;
    }

    public void setCasIp(String casIp) {
        mCasIp = casIp;
    }

    public int getCasPort() {
        return mCasPort;
    }

    public void setCasPort(int casPort) {
        mCasPort = casPort;
    }

    public String getVtmIp() {
        return mVtmIp;
    }

    public void setVtmIp(String vtmIp) {
        mVtmIp = vtmIp;
    }

    public void setVtmDomain(String vtmDomain) {
        mVtmDomain = vtmDomain;
    }

    public int getVtmPort() {
        return mVtmPort;
    }

    public void setVtmPort(int vtmPort) {
        mVtmPort = vtmPort;
    }

    public String getPpvsAddr() {
        return mPpvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        mPpvsAddr = ppvsAddr;
    }

    public short getPpvsPort() {
        return mPpvsPort;
    }

    public void setPpvsPort(short ppvsPort) {
        mPpvsPort = ppvsPort;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /** 0 auto, 1 PISA inside, 2 P2P, 3 stream, 4 PISA outside. */
    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
    }

    public int getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        mPrivacyStatus = privacyStatus;
    }

    public int getSoundLocalizationStatus() {
        return mSoundLocalizationStatus;
    }

    public void setSoundLocalizationStatus(int status) {
        mSoundLocalizationStatus = status;
    }

    public int getIsEncrypt() {
        return 0;
    }

    public String getEncryptPwd() {
        return null;
    }

    public boolean isOnline() {
        return true;
    }

    public int getInLan() {
        return 0;
    }

    public int getInUpnp() {
        return 0;
    }

    public int getNetType() {
        return 0;
    }

    public int getModelType() {
        return 0;
    }

    public int getPlayBackType() {
        return 0;
    }

    public int getBelongState() {
        return 0;
    }

    public String getBelongSerial() {
        return null;
    }

    public int getBelongNo() {
        return 0;
    }

    public int getSupportTalk() {
        return 0;
    }

    public int getSupportPtzPrivacy() {
        return 0;
    }

    public int getSupportPtzTopBottomMirror() {
        return 0;
    }

    public int getSupportPtzLeftRightMirror() {
        return 0;
    }

    public int getSupportPtzCenterMirror() {
        return 0;
    }

    public int getSupportPtzFigureCruise() {
        return 0;
    }

    public int getSupportPtzCommonCruise() {
        return 0;
    }

    public int getSupportPtzZoom() {
        return 0;
    }

    public int getSupportPtz45Degree() {
        return 0;
    }

    public int getSupportPtzLeftRight() {
        return 0;
    }

    public int getSupportPtzTopBottom() {
        return 0;
    }

    public int getSupportSsl() {
        return 0;
    }
}
