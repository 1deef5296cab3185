// Stand-in for the camera SDK's exception of its own (inner) errors, e.g. 400002 for missing input.
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message) {
        super(message);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
