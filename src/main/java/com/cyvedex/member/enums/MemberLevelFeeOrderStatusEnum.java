/*
 * Lists the states of a member level fee order as code and label pairs; the labels tie
 * PENDING_PAYMENT to public transfer payment and NOT_AUDIT to WeChat payment.
 */
package com.cyvedex.member.enums;

import com.cyvedex.util.StringUtil;

public enum MemberLevelFeeOrderStatusEnum {

    NOT_PAY("notPay", "待支付"),
    PENDING_PAYMENT("pendingPayment", "待收款（对公付款）"),
    NOT_AUDIT("notAudit", "待审核（微信支付）"),
    SUCCESS("success", "已支付"),
    CANCEL("cancel", "取消");

    private String value;
    private String describe;

    MemberLevelFeeOrderStatusEnum(String value, String describe) {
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
     * Compares the argument with each constant's code value, not its name, and returns false only
     * after every constant has been tried.
     */
    public static Boolean isValid(String value) {
        for (MemberLevelFeeOrderStatusEnum statusEnum : MemberLevelFeeOrderStatusEnum.values()) {
            if (StringUtil.equals(statusEnum.value, value)) {
                return true;
            }
        }
        return false;
    }
}
