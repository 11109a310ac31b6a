// Stand-in for the maker's base business exception: an unchecked error carrying a response code and message.
package com.cyvedex.exception;

import com.cyvedex.web.response.RestStatus;
import com.cyvedex.web.response.StatusCode;

public class WegoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    protected int code = StatusCode.ERROR.code();
    protected String message;

    public WegoException() {
    }

    public WegoException(String message) {
        this.message = message;
    }

    public WegoException(RestStatus status) {
        this.code = status.code();
        this.message = status.message();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
