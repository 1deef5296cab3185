// Stand-in for the camera SDK's stream converter callbacks: a recording hands its stream bytes to OutputDataCB.
package com.hik.streamconvert;

public class StreamConvertCB {
    public interface OutputDataCB {
        void onOutputData(byte[] data, int len);
    }
}
