// Stand-in for the maker's pay states (the pay.status values); a new pay is UNPAID until its payer marks it.
package com.cyvedex.wxpay.enums;

public enum PayStatusEnum {

    UNPAID("unpaid"),
    SUCCESS("success");

    private final String value;

    PayStatusEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
