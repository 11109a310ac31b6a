/*
 * Validation helpers for coupon rule requests, inherited by CouponRuleController and called by
 * both add and update. checkAddRuleParams covers the rule's timing, quantities, visibility and
 * forwarding settings. checkAddCouponParams covers the coupon template: its type and amount, how
 * its validity period is expressed, and its scope. Each check goes through Checker with a
 * user-facing message naming the field.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.member.enums.CouponEnableGive;
import com.cyvedex.member.enums.CouponRuleTypeEnum;
import com.cyvedex.member.enums.CouponScopeEnum;
import com.cyvedex.member.enums.CouponTypeEnum;
import com.cyvedex.member.enums.CouponValidDaysTypeEnum;
import com.cyvedex.member.enums.CouponVisibilityEnum;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.web.controller.SimpleController;

import java.util.Date;

public class CouponRuleControllerSupport extends SimpleController {

    /**
     * Checks the rule-level fields. Type, start and end must be present and the name must not be
     * blank. Every quantity goes through the unsigned-integer check, and visibility and enableGive
     * must each match a value of their enum.
     */
    protected void checkAddRuleParams(Date ruleStartTime,
                                      Date ruleEndTime,
                                      Integer ruleType,
                                      String ruleName,
                                      String ruleDescription,
                                      Integer totalQuantity,
                                      Integer quantityPerDay,
                                      Integer memberReceiveQuantity,
                                      Integer memberReceiveQuantityPerDay,
                                      String content,
                                      String visibility,
                                      String enableGive
                                      ) {
        Checker.checkNull(ruleType, "规则类型");
        Checker.checkParameterInRange(CouponRuleTypeEnum.get(ruleType), CouponRuleTypeEnum.values(), "错误的规则类型");
        Checker.checkNull(ruleStartTime, "规则开始时间");
        Checker.checkNull(ruleEndTime, "规则结束时间");
        // The condition uses <=, so an end equal to the start is rejected as well; a start and an
        // end both at 10:00:00 fail this check.
        Checker.checkCondition(ruleEndTime.getTime() <= ruleStartTime.getTime(), "规则结束时间不能早于规则开始时间");
        Checker.checkBlank(ruleName, "规则名称");
        Checker.checkUnsignedInteger(totalQuantity, "发券总数量");
        Checker.checkUnsignedInteger(quantityPerDay, "每日发券总数量");
        // Rejects only the case where quantityPerDay and memberReceiveQuantityPerDay are both 0;
        // either one alone may be 0.
        Checker.checkCondition(IntegerUtil.equals(quantityPerDay, 0) && IntegerUtil.equals(memberReceiveQuantityPerDay,0),
                "每日限领次数和每人限领次数不能同时为0");
        Checker.checkUnsignedInteger(memberReceiveQuantity, "同一会员领券数量");
        Checker.checkUnsignedInteger(memberReceiveQuantityPerDay, "每日同一会员领券数量");
        Checker.checkInRange(CouponVisibilityEnum.get(visibility), CouponVisibilityEnum.values(), "错误的可领取范围");
        Checker.checkInRange(CouponEnableGive.get(enableGive), CouponEnableGive.values(),"错误的可转发状态");
    }

    /**
     * Checks the coupon template. How couponAmount is checked depends on couponType, and which
     * validity fields are required depends on couponValidDaysType.
     */
    protected void checkAddCouponParams(
            Integer couponAmount,
            Integer couponOrderAmount,
            String couponDescription,
            String couponIcon,
            String couponTitle,
            Integer couponScope,
            Integer couponType,
            Integer couponValidDaysType,
            Date couponValidTime,
            Date couponExpireTime,
            Integer couponValidDays,
            String referenceIdList
    ) {
        Checker.checkNull(couponType, "优惠券类型");
        Checker.checkParameterInRange(CouponTypeEnum.get(couponType), CouponTypeEnum.values(), "错误的规则类型");

        Checker.checkUnsignedInteger(couponOrderAmount, "优惠券适用订单金额");
        if (IntegerUtil.equals(couponType, CouponTypeEnum.DISCOUNT.value())) {
            Checker.checkNull(couponAmount, "优惠券折扣");
            // For a discount coupon the amount must lie in 1..99: 85 passes, while 0 and 100 are
            // rejected.
            Checker.checkCondition(couponAmount < 1 || couponAmount > 99,"错误的优惠券折扣，请填写1-99的数字");
        } else if (IntegerUtil.equals(couponType, CouponTypeEnum.FIXED_AMOUNT.value())) {
            // A fixed-amount coupon needs a positive deduction amount; coupon types matching
            // neither branch skip both amount checks.
            Checker.checkPositiveInteger(couponAmount,"优惠券抵扣金额");
        }
        Checker.checkNull(couponValidDaysType, "优惠券有效天数类型");
        Checker.checkParameterInRange(CouponValidDaysTypeEnum.get(couponValidDaysType), CouponValidDaysTypeEnum.values(), "错误的优惠券有效天数类型");
        // DAYS requires only a positive day count. PERIOD requires both a start time and an expiry
        // time, with the expiry strictly later; the fields of the other mode are not checked.
        if(IntegerUtil.equals(couponValidDaysType, CouponValidDaysTypeEnum.DAYS.value())){
            // 优惠券有效时间为天数
            Checker.checkPositiveInteger(couponValidDays, "优惠券有效天数");
        }else if(IntegerUtil.equals(couponValidDaysType, CouponValidDaysTypeEnum.PERIOD.value())){
            // 有效时间为时间段
            Checker.checkNull(couponValidTime, "优惠券起效时间");
            Checker.checkNull(couponExpireTime, "优惠券失效时间");
            Checker.checkCondition(couponExpireTime.getTime() <= couponValidTime.getTime(), "优惠券有效时间设置错误");
        }
        Checker.checkBlank(couponTitle, "优惠券标题");
        Checker.checkParameterInRange(CouponScopeEnum.get(couponScope), CouponScopeEnum.values(),"错误的优惠券适用范围");
        // Every scope other than PLATFORM_ALL targets specific objects, so a non-blank id list is
        // required; a platform-wide coupon may omit it.
        if(!IntegerUtil.equals(couponScope, CouponScopeEnum.PLATFORM_ALL.value())){
            // 适用范围不等于全局优惠券
            Checker.checkBlank(referenceIdList, "关联对象id");
        }
    }
}
