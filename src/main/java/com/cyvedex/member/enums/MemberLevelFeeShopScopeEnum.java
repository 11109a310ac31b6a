/*
 * Names who may buy a member level fee, ALL or RENEW, each with a code string and label, plus a
 * check that a raw code is one of them.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelFeeShopScopeEnum {

    ALL("all", "所有人"),
    RENEW("renew", "续费");

    private String value;
    private String describe;

    MemberLevelFeeShopScopeEnum(String value, String describe) {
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
     * Scans both constants in declaration order and stops at the first code match.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelFeeShopScopeEnum scopeEnum : MemberLevelFeeShopScopeEnum.values()) {
            if (StringUtil.equals(scopeEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
