/*
 * Lists wallet movement kinds, from income and recharge to sharer commission deduction and
 * merchant refunds, as codes with labels; getDesc reads a code-to-label map filled once in a
 * static block.
 */
package com.cyvedex.member.enums;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public enum WalletTypeEnum {
    INCOME("income", "收入"),
    RECHARGE("recharge", "充值"),
    REFUND("refund", "退款"),
    WITHDRAW("withdraw", "提现"),
    CONSUME("consume", "消费"),
    /**
     * This code and the next use underscores rather than hyphens, so lookups must match that exact
     * spelling.
     */
    DEDUCT_SHARER_COMMISSION("deduct_sharer_commission", "扣除推广佣金"),
    /**
     * REFUND and MERCHANT_REFUND share the same label, so a label alone cannot tell them apart.
     */
    MERCHANT_REFUND("merchant_refund", "退款");

    private String value;
    private String describe;

    WalletTypeEnum(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();
    static {
        for (WalletTypeEnum e: WalletTypeEnum.values()) {
            VALUE_DESC_MAP.put(e.value, e.describe());
        }
    }

    public String value() {
        return this.value;
    }

    public String describe() {
        return this.describe;
    }

    public static String getDesc(String value) {
        if(Objects.nonNull(value) && VALUE_DESC_MAP.containsKey(value)) {
            return VALUE_DESC_MAP.get(value);
        } else {
            return "";
        }
    }
}
