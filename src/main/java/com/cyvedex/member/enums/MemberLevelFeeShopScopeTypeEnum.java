/*
 * Maps each scope type to the string stored in the type column and a Chinese description. isValid
 * checks incoming strings against those stored values.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

/**
 * Type of a fee scope row. Only EXPIRED is written by the code.
 */
public enum MemberLevelFeeShopScopeTypeEnum {

    EXPIRED("expired", "已到期");

    private String value;
    private String describe;

    MemberLevelFeeShopScopeTypeEnum(String value, String describe) {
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
     * Compares the argument with the value of each constant through StringUtil.equals. With
     * EXPIRED as the only constant, only "expired" matches. The result is a boxed Boolean that is
     * true or false.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelFeeShopScopeTypeEnum typeEnum : MemberLevelFeeShopScopeTypeEnum.values()) {
            if (StringUtil.equals(typeEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
