// Stand-in for the camera SDK's local settings store (not served by any registry here): holds, for this process, the
// access token set through EZOpenSDK, the ad address, and the stream-flow totals with the date (yyyyMMdd) they were
// last counted on.
package com.videogo.util;

import android.os.Build;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalInfo {
    private static final LocalInfo sInstance = new LocalInfo();

    private String mAccessToken;
    private String mAdUrl;
    private String mDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private long mTotleFlow;
    private long mCurFlow;
    private long mMonthFlow;
    private long mTodayFlow;

    public static LocalInfo getInstance() {
        return sInstance;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** This phone's code, as the cloud knows it: the MD5 of its build fingerprint. */
    public String getHardwareCode() {
        return MD5Util.getMD5String(Build.FINGERPRINT);
    }

    /** Where captures and recordings go. */
    public String getFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK";
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public void setAdUrl(String adUrl) {
        mAdUrl = adUrl;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public long getTotleFlow() {
        return mTotleFlow;
    }

    public void setTotleFlow(long flow) {
        mTotleFlow = flow;
    }

    public void setCurFlow(long flow) {
        mCurFlow = flow;
    }

    public long getMonthFlow() {
        return mMonthFlow;
    }

    public void setMonthFlow(long flow) {
        mMonthFlow = flow;
    }

    public long getTodayFlow() {
        return mTodayFlow;
    }

    public void setTodayFlow(long flow) {
        mTodayFlow = flow;
    }
}
