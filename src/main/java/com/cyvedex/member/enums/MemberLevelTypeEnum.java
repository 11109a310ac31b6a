/*
 * Separates member levels from member titles, each a code and label; getDescribe and isValid look
 * constants up in two different ways.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelTypeEnum {

    LEVEL("level", "会员等级"),
    ACTOR("actor", "会员头衔");

    private String value;
    private String describe;

    MemberLevelTypeEnum(String value, String describe) {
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
     * Looks up by constant name through valueOf, not by code: getDescribe("LEVEL") works, while
     * getDescribe("level") throws IllegalArgumentException and null throws NullPointerException.
     */
    public static String getDescribe(String value) {
        return MemberLevelTypeEnum.valueOf(value).describe;
    }

    public static Boolean isValid(String value) {
        for (MemberLevelTypeEnum memberLevelTypeEnum : MemberLevelTypeEnum.values()) {
            if (StringUtil.equals(memberLevelTypeEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
