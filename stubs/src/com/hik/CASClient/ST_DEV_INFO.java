// Stand-in for the camera SDK's CAS device record (operation code and key of a device): only the fields read.
package com.hik.CASClient;

public class ST_DEV_INFO {
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
