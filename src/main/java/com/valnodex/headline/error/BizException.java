package com.valnodex.headline.error;

/**
 * An error code and its message, as the server answered them.
 */
public class BizException extends Exception {

    private final int code;
    private final String errorMessage;

    public BizException(int code, String errorMessage) {
        super(code + ": " + errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
