/*
 * Tracks whether a coupon sent to a member is "waiting" or "received", each with a Chinese label.
 * The static block indexes both codes so that isValid and get can check or resolve a stored
 * string, and main prints the pairs.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum CouponRuleSendToMemberReceiveStatus {

	WAITING("waiting", "待领取"),
	RECEIVED("received", "已领取");

	private String value;
	private String description;
	private static final Map<String, String> valueMapping = new HashMap<>();
	private static final Map<String, CouponRuleSendToMemberReceiveStatus> objectMapping = new HashMap<>();
	private CouponRuleSendToMemberReceiveStatus(String value, String description) {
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
	 * Exact, case-sensitive match. Any string other than "waiting" or "received", including null,
	 * gives false.
	 */
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
    }
    /**
     * Returns null for unknown keys, so callers must check the result before calling value() or
     * description() on it.
     */
    public static CouponRuleSendToMemberReceiveStatus get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    for(CouponRuleSendToMemberReceiveStatus item: CouponRuleSendToMemberReceiveStatus.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	public static void main(String[] args) {
   		for (CouponRuleSendToMemberReceiveStatus e : CouponRuleSendToMemberReceiveStatus.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
