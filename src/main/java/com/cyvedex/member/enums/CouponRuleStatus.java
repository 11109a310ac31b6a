/*
 * Lists the coupon rule states waiting, ongoing, run-out, aborted and end as string codes with
 * Chinese labels. The static block fills a code-to-label ConcurrentHashMap and a code-to-constant
 * HashMap, which isValid and get use to check or resolve a stored code.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponRuleStatus {

	WAITING("waiting", "待投放"),
	ONGOING("ongoing", "投放中"),
	RUNOUT("run-out", "已领完"),
	ABORTED("aborted", "已停用"),
	END("end", "已结束");

	private String value;
	private String description;
	/**
	 * ConcurrentHashMap.containsKey throws NullPointerException on a null key, which is why
	 * isValid tests for null before the lookup.
	 */
	private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<String, CouponRuleStatus> objectMapping = new HashMap<>();
	private CouponRuleStatus(String value, String description) {
		this.value = value;
		this.description = description;
	}
	public String value() {
		return value;
	}
	public String description() {
		return description;
	}
	/**
	 * A null value is not valid; get(null) returns null.
	 */
	public static boolean isValid(String value) {
		return value != null && valueMapping.containsKey(value);
    }
    /**
     * The stored code for RUNOUT is "run-out", so get("run-out") finds it and get("RUNOUT")
     * returns null.
     */
    public static CouponRuleStatus get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    for(CouponRuleStatus item: CouponRuleStatus.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	/**
   	 * Prints every pair on one line, for example waiting=待投放，, in declaration order.
   	 */
   	public static void main(String[] args) {
   		for (CouponRuleStatus e : CouponRuleStatus.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
