// Stand-in for the maker's pay ways (the pay.way values).
package com.cyvedex.wxpay.enums;

public enum PayWayEnum {

    OFFLINE("offline");

    private final String value;

    PayWayEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
