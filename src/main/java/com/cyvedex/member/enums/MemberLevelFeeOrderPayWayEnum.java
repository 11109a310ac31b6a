/*
 * Lists the payment ways for a member level fee order, each pairing a stored code string with a
 * display label, and lets a raw code be checked against them by scanning every constant.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelFeeOrderPayWayEnum {

    WE_CHAT("weChat", "微信支付"),
    PUBLIC("public", "对公付款"),
    OFFLINE("offline", "线下收款");

    private String value;
    private String describe;

    MemberLevelFeeOrderPayWayEnum(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String value() {
        return this.value;
    }

    public String describe() {
        return this.describe;
    }

    /**
     * Returns a boxed Boolean: true at the first constant whose code matches through
     * StringUtil.equals, false once all three have been tried.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelFeeOrderPayWayEnum payWayEnum : MemberLevelFeeOrderPayWayEnum.values()) {
            if (StringUtil.equals(payWayEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
