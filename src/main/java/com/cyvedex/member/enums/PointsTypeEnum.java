/*
 * Lists the kinds of points movement, such as income, recharge, refund, deduct, withdraw and
 * consume, each as a code and label; a static block copies every code and label into a map that
 * getDesc reads.
 */
package com.cyvedex.member.enums;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public enum PointsTypeEnum {
    INCOME("income", "收入"),
    RECHARGE("recharge", "充值"),
    REFUND("refund", "退款"),
    DEDUCT("deduct", "扣除"),
    WITHDRAW("withdraw", "提现"),
    CONSUME("consume", "消费");

    private String value;
    private String describe;

    PointsTypeEnum(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();
    static {
        for (PointsTypeEnum e: PointsTypeEnum.values()) {
            VALUE_DESC_MAP.put(e.value, e.describe());
        }
    }

    public String value() {
        return this.value;
    }

    public String describe() {
        return this.describe;
    }

    /**
     * Null is checked first because ConcurrentHashMap.containsKey throws NullPointerException on a
     * null key; an unknown code such as "bonus" gives an empty string.
     */
    public static String getDesc(String value) {
        if(Objects.nonNull(value) && VALUE_DESC_MAP.containsKey(value)) {
            return VALUE_DESC_MAP.get(value);
        } else {
            return "";
        }
    }
}
