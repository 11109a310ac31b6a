// Stand-in for the maker's exchange kinds of the in-process provider.
package com.cyvedex.mq.java;

public enum ExchangeType {
    DIRECT
}
