// Stand-in for the platform's base module: an object stored on a file server, whose host is filled on read.
package com.cyvedex.base.domain;

public interface Storable {

    String getServerId();

    void setHost(String host);
}
