// Stand-in for the camera SDK's CAS stream request: the channel and stream type a CAS session asks a device for.
package com.hik.CASClient;

public class ST_STREAM_INFO {
    public int iChannelNo;
    public int iStreamType;
}
