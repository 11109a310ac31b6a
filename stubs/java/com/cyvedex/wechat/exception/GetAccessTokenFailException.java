// Stand-in for the maker's unchecked "WeChat refused the token request" exception, carrying WeChat's error code.
package com.cyvedex.wechat.exception;

public class GetAccessTokenFailException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int code;

    public GetAccessTokenFailException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
