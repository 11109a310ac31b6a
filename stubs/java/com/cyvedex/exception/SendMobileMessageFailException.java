// Stand-in for the maker's SMS rate-limit error, raised when a mobile number or IP may not send now.
package com.cyvedex.exception;

public class SendMobileMessageFailException extends WegoException {
    private static final long serialVersionUID = 1L;

    public SendMobileMessageFailException(String message) {
        super(message);
    }
}
