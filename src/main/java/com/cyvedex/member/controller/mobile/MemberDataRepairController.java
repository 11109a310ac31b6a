/*
 * Maintenance endpoints that recompute stored values for every coupon rule. One endpoint
 * re-derives each rule's status. The other recounts used quantity, deducted amount and received
 * quantity.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.persistence.CouponRuleMapper;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 保障数据完整性的接口
 *
 */
@RestController
public class MemberDataRepairController {
	
	@Autowired
	private CouponRuleMapper couponRuleMapper;
	
	@GetMapping("/api/v1/member/data-repair/update-coupon-rule-status")
	public RestResponse updateAllCouponRuleStatus(){
		// Empty criteria select all rules. Each rule is updated in its own call, so a failure
		// partway leaves the earlier rules already changed.
		List<CouponRule> couponRuleList = couponRuleMapper.selectList(JpaCriteria.builder());
		CouponRule vo;
		for(CouponRule couponRule : couponRuleList) {
			// 重新计算优惠券规则状态并只更新状态字段
			CouponRuleService.setStatus(couponRule);
			String status = couponRule.getStatus();
			String id = couponRule.getId();
			// A new object holding just id and status keeps the loaded rule's other fields from
			// being written back.
			vo = new CouponRule();
			vo.setId(id);
			vo.setStatus(status);
			couponRuleMapper.updateSelective(vo);
		}
		return RestResponse.success("ok");
	}
	
	@GetMapping("/api/v1/member/data-repair/update-coupon-rule-quantity")
	public RestResponse updateAllCouponRuleQuantity(){
		List<CouponRule> couponRuleList = couponRuleMapper.selectList(JpaCriteria.builder());
		for(CouponRule couponRule : couponRuleList) {
			// 重新统计已使用数量、抵扣金额和领取数量
			couponRuleMapper.updateUsedQuantityAndDeductAmount(couponRule.getId());
			couponRuleMapper.updateReceiveQuantity(couponRule.getId());
		}
		return RestResponse.success("ok");
	}
	
}
