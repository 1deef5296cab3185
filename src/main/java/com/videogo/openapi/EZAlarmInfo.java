/*
 * Holds the fields of one alarm record, each tagged with a @Serializable name, and lets the record
 * be written into and rebuilt from an Android Parcel. writeToParcel flattens fifteen fields in a
 * fixed sequence. CREATOR.createFromParcel builds a fresh instance and reads the values back
 * through the setters in that same sequence, so the two methods are one contract and must change
 * together. The boolean travels as a single byte, while strings and ints use the matching Parcel
 * calls. toString prints every field on one line.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.openapi.annotation.Serializable;

public class EZAlarmInfo implements Parcelable{
    @Serializable(name = "alarmId")
    private String alarmId;
    @Serializable(name = "alarmName")
    private String alarmName;
    @Serializable(name = "channelNo")
    private int channelNo = 0;
    @Serializable(name = "alarmType")
    private int alarmType = 0;
    @Serializable(name = "alarmPicUrl")
    private String alarmPicUrl = "";
    /**
     * The annotation gives isChecked as the name, which differs from the field name isRead, so
     * searching for one name will not find the other.
     */
    @Serializable(name = "isChecked")
    private int isRead = 0; // 0代表未读 1代表已读
    @Serializable(name = "alarmStart")
    private String alarmStartTime = "";
    /**
     * Tagged isEncrypt while the field is isEncryption; in a Parcel this value is carried as one
     * byte rather than as a boolean.
     */
    @Serializable(name = "isEncrypt")
    private boolean isEncryption = false;
    @Serializable(name = "")
    private String checkSum;
    // 触发报警
    @Serializable(name = "delayTime")
    private int delayTime;
    // 预录像时间
    @Serializable(name = "preTime")
    private int preTime;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    @Serializable(name = "")
    private String deviceName;
    // 客户类型
    @Serializable(name = "customerType")
    private String customerType;
    // 客户信息
    @Serializable(name = "customerInfo")
    private String customerInfo;

    /**
     * Android rebuilds Parcelable objects through a public static CREATOR field. Its reads must
     * mirror writeToParcel exactly: a Parcel has no field names, so reading one value out of order
     * shifts every later value into the wrong field.
     */
    public static final Creator<EZAlarmInfo> CREATOR =
            new Creator<EZAlarmInfo>() {

                public EZAlarmInfo createFromParcel(Parcel source) {
                    EZAlarmInfo alarmInfo = new EZAlarmInfo();
                    alarmInfo.setAlarmId(source.readString());
                    alarmInfo.setAlarmName(source.readString());
                    alarmInfo.setChannelNo(source.readInt());
                    alarmInfo.setAlarmType(source.readInt());
                    // The empty-string defaults of alarmPicUrl and alarmStartTime do not survive
                    // here: whatever was written, including null, replaces them.
                    alarmInfo.setAlarmPicUrl(source.readString());
                    alarmInfo.setIsRead(source.readInt());
                    alarmInfo.setAlarmStartTime(source.readString());
                    // Only a byte equal to 1 becomes true; writeToParcel writes 1 for true and 0
                    // for false, so a round trip keeps the value.
                    alarmInfo.setAlarmIsEncyption(source.readByte() == 1);
                    alarmInfo.setCheckSum(source.readString());
                    alarmInfo.setDelayTime(source.readInt());
                    alarmInfo.setPreTime(source.readInt());
                    alarmInfo.setCustomerInfo(source.readString());
                    alarmInfo.setCustomerType(source.readString());
                    // deviceSerial and deviceName come last in both methods, so new fields can be
                    // appended after them if both sides gain the same call.
                    alarmInfo.setDeviceSerial(source.readString());
                    alarmInfo.setDeviceName(source.readString());
                    return alarmInfo;
                }

                // Returns an array of the requested size whose slots are all null; Parcel fills
                // them in later.
                public EZAlarmInfo[] newArray(int size) {
                    return new EZAlarmInfo[size];
                }
            };

    /**
     * 获取告警ID
     * @return 告警ID
     */
    public String getAlarmId() {
        return alarmId;
    }
    /**
     * 设置告警ID
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
    /**
     * 获取告警名字
     */
    public String getAlarmName() {
        return alarmName;
    }
    /**
     * 设置告警名字
     */
    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }
    /**
     * 设置是否加密
     * @param isEncyption 告警是否加密
     */
    public void setAlarmIsEncyption(boolean isEncyption) {
        this.isEncryption = isEncyption;
    }
    /**
     * 告警是否加密
     */
    public boolean getAlarmEncryption() {
        return isEncryption;
    }
    /**
     * 获取是否已读
     */
    public int getIsRead() {
        return isRead;
    }
    /**
     * 设置是否已读
     */
    public void setIsRead(int iIsRead) {
        this.isRead = iIsRead;
    }
    /**
     * 设置通道号
     * @param iChannelNo 通道号
     */
    public void setChannelNo(int iChannelNo) {
        this.channelNo = iChannelNo;
    }
    /**
     * 获取通道号
     * @return 通道号
     */
    public int getChannelNo() {
        return channelNo;
    }
    /**
     * 设置报警类型
     * @param iAlarmType 报警类型
     */
    public void setAlarmType(int iAlarmType) {
        this.alarmType = iAlarmType;
    }
    /**
     * 获取报警类型
     * @return 报警类型
     */
    public int getAlarmType() {
        return alarmType;
    }
    /**
     * 设置开始时间
     * @param alarmStartTime 开始时间
     */
    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }
    /**
     * 获取开始时间
     * @return 开始时间
     */
    public String getAlarmStartTime() {
        return alarmStartTime;
    }
    /**
     * 设置图片路徑
     * @param alarmPicUrl 图片路徑
     */
    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }
    /**
     * 获取图片路徑
     * @return 图片路徑
     */
    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }
    /**
     * 获取校验和
     * @return 校验和
     */
    public String getCheckSum() {
        return checkSum;
    }
    /**
     * 设置校验和
     * @param checkSum 校验和
     */
    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
    /**
     * 获取延时时间
     * @return 延时时间
     */
    public int getDelayTime() {
        return this.delayTime;
    }
    /**
     * 设置延时时间
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
    /**
     * 获取预录时间
     * @return 预录时间
     */
    public int getPreTime() {
        return this.preTime;
    }
    /**
     * 设置预录时间
     */
    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }
    /**
     * 获取设备序列号
     * @return 设备序列号
     */
    public String getDeviceSerial() {
        return this.deviceSerial;
    }
    /**
     * 设置设备序列号
     * @param deviceSerial 设备序列号
     */
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
    /**
     * 获取设备名
     * @return 设备名
     */
    public String getDeviceName() {
        return deviceName;
    }
    /**
     * 设置设备名
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void copy(AlarmLogInfo alarmLogInfo) {
    }
    /**
     * 获取客户类型
     * @return 客户类型
     */
    public String getCustomerType() {
        return customerType;
    }
    /**
     * 设置客户类型
     */
    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }
    /**
     * 获取客户信息
     * @return 客户信息
     */
    public String getCustomerInfo() {
        return customerInfo;
    }
    /**
     * 设置客户信息
     */
    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    /**
     * Returns 0 because only strings, ints and a byte are written, with no file descriptors or
     * other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alarmId);
        dest.writeString(this.alarmName);
        dest.writeInt(this.channelNo);
        dest.writeInt(this.alarmType);
        dest.writeString(this.alarmPicUrl);
        dest.writeInt(this.isRead);
        dest.writeString(this.alarmStartTime);
        // A Parcel of this kind has no boolean slot used here, so true becomes (byte) 1 and false
        // becomes (byte) 0.
        dest.writeByte(((byte) (isEncryption ? 1 : 0)));
        dest.writeString(this.checkSum);
        dest.writeInt(delayTime);
        dest.writeInt(preTime);
        dest.writeString(customerInfo);
        dest.writeString(customerType);
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
    }

    /**
     * Lists the same fifteen fields that the Parcel carries; string values are quoted, numbers are
     * not, and a null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "EZAlarmInfo{" +
                "alarmId='" + alarmId + '\'' +
                ", alarmName='" + alarmName + '\'' +
                ", channelNo=" + channelNo +
                ", alarmType=" + alarmType +
                ", alarmPicUrl='" + alarmPicUrl + '\'' +
                ", isRead=" + isRead +
                ", alarmStartTime='" + alarmStartTime + '\'' +
                ", isEncryption=" + isEncryption +
                ", checkSum='" + checkSum + '\'' +
                ", delayTime=" + delayTime +
                ", preTime=" + preTime +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", customerType='" + customerType + '\'' +
                ", customerInfo='" + customerInfo + '\'' +
                '}';
    }
}
