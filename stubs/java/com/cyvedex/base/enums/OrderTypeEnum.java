// Stand-in for the platform's base module: kinds of pay orders.
package com.cyvedex.base.enums;

public enum OrderTypeEnum {

    MEMBER_LEVEL("memberLevel");

    private String value;

    OrderTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
