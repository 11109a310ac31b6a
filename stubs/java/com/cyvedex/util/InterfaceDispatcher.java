// Stand-in for the maker's dispatcher that hands a call to every Spring bean implementing an interface.
package com.cyvedex.util;

import com.cyvedex.web.util.SpringUtil;

import java.util.List;

public class InterfaceDispatcher {

    public static InterfaceDispatcher builder() {
        return new InterfaceDispatcher();
    }

    /** All beans of the type (proxies included), in bean order; empty when there are none. */
    public <T> List<T> collect(Class<T> type) {
        return SpringUtil.getBeans(type);
    }
}
