/*
 * Calls CouponService.expireCoupon at the start of each minute, logging a start line and the count
 * of coupons it reports as expired.
 */
package com.cyvedex.member.scheduler;

import com.cyvedex.member.service.impl.CouponService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CouponScheduler {

	@Autowired
	private CouponService couponService;
	private final Logger logger = LoggerFactory.getLogger(CouponScheduler.class);
	
	/**
	 * Fires at second 0 of every minute, ten seconds before the coupon rule job at second 10.
	 */
	@Scheduled(cron = "0 * * * * ?")
	public void expireCoupon() {
		 logger.error("开始执行更新失效优惠券");
		 int rows = couponService.expireCoupon();
		 logger.error(rows + "张优惠券已失效");
	}
	
}
