// Stand-in for the maker's JSON response envelope {"code":..,"message":..,"data":..}.
package com.cyvedex.web.response;

import com.cyvedex.exception.WegoException;

public class RestResponse {
    private final int code;
    private final String message;
    private final Object data;

    private RestResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static RestResponse success(Object data) {
        return success(data, StatusCode.SUCCESS.message());
    }

    public static RestResponse success(Object data, String message) {
        return new RestResponse(StatusCode.SUCCESS.code(), message, data);
    }

    public static RestResponse error(String message) {
        return error(StatusCode.ERROR.code(), message, null);
    }

    public static RestResponse error(int code, String message, Object data) {
        return new RestResponse(code, message, data);
    }

    public static RestResponse exception(WegoException e) {
        return error(e.getCode(), e.getMessage(), null);
    }

    public static RestResponse reply(RestStatus status) {
        return error(status.code(), status.message(), null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
