// Stand-in for the camera SDK's exception of its device network SDK: an error code.
package com.videogo.exception;

public class HCNetSDKException extends BaseException {
    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
