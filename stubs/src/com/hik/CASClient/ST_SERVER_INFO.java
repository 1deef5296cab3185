// Stand-in for the camera SDK's CAS server address record: only the fields written.
package com.hik.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
