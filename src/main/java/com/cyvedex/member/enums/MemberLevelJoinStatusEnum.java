/*
 * Marks a member's level membership as EXPIRED or NEW, meaning not yet expired, each with a code
 * string and label, and checks raw codes against them.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelJoinStatusEnum {

    EXPIRED("expired", "已到期"),
    NEW("new", "未到期");

    private String value;
    private String describe;

    MemberLevelJoinStatusEnum(String value, String describe) {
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
     * Returns true once a constant's code matches and false after all constants are tried.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelJoinStatusEnum statusEnum : MemberLevelJoinStatusEnum.values()) {
            if (StringUtil.equals(statusEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
