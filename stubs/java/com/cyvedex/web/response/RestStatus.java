// Stand-in for the maker's response status contract: a numeric code and its message.
package com.cyvedex.web.response;

public interface RestStatus {
    int code();

    String message();
}
