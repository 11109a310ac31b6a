/*
 * Lists how a member level fee period is counted: a calendar year, a year rolled forward from the
 * current day, or a set number of days, with a check that a stored code names one of them.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelFeeTypeEnum {

    CALENDAR_YEAR("calendarYear", "自然年(同一年度的1月1日到这一年度的12月31日的这段时间)"),
    POSTPONE_YEAR("postponeYear", "顺延年(下一年度的当天00:00的这段时间)"),
    DAY("day", "指定天数");

    private String value;
    private String describe;

    MemberLevelFeeTypeEnum(String value, String describe) {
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
     * Linear search over the three codes, returning false when none matches.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelFeeTypeEnum feeTypeEnum : MemberLevelFeeTypeEnum.values()) {
            if (StringUtil.equals(feeTypeEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
