// Stand-in for the maker's service-layer error with a message for the response.
package com.cyvedex.exception;

public class RestStatusException extends WegoException {
    private static final long serialVersionUID = 1L;

    public RestStatusException(String message) {
        super(message);
    }
}
