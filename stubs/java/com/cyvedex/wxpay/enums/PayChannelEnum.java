// Stand-in for the maker's pay channels (the pay.channel values).
package com.cyvedex.wxpay.enums;

public enum PayChannelEnum {

    PUBLIC("public");

    private final String value;

    PayChannelEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
