/*
 * Lists business sources of wallet entries, namely orders, sign-up, course VIP and mall order
 * commissions, and withdrawals, each as a code and label, with no lookup from a code back to a
 * constant.
 */
package com.cyvedex.member.enums;

public enum WalletBusinessEnum {
    ORDER("order", "订单"),
    SIGN_COMMISSION("sign-commission", "报名佣金"),
    COURSE_VIP_COMMISSION("course-vip-commission", "课程vip佣金"),
    MALL_ORDER_COMMISSION("mall-order-commission", "商城订单佣金"),
    WITHDRAW("withdraw", "提现");

    private String value;
    private String describe;

    WalletBusinessEnum(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String value() {
        return this.value;
    }

    public String describe() {
        return this.describe;
    }
}
