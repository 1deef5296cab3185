// Stand-in for the camera SDK's exception of its player: an error code.
package com.videogo.exception;

public class PlaySDKException extends BaseException {
    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
