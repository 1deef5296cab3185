// Stand-in for the camera SDK's exception of its RTSP client: an error code and the number of attempts made.
package com.videogo.exception;

public class RtspClientException extends BaseException {
    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
