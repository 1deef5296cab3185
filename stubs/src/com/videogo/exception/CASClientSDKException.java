// Stand-in for the camera SDK's exception of its CAS client (LAN/P2P device sessions): an error code and the
// number of attempts made.
package com.videogo.exception;

public class CASClientSDKException extends BaseException {
    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
