// Stand-in for the camera SDK's base exception (not served by any registry here): a message, an error code and the
// number of attempts made.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int mErrorCode;
    private final int mRetryCount;

    public BaseException(String message) {
        this(message, 0, 0);
    }

    public BaseException(String message, int errorCode) {
        this(message, errorCode, 0);
    }

    public BaseException(String message, int errorCode, int retryCount) {
        super(message);
        mErrorCode = errorCode;
        mRetryCount = retryCount;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
