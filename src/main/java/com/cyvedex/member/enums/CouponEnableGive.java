/*
 * Holds the coupon give-away flag as the string codes "disable" and "enable" with Chinese labels.
 * The static block maps each code to its label and its constant, which isValid and get use to
 * check or resolve a stored string. The main method prints the pairs.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum CouponEnableGive {

	DISABLE("disable", "不允许"),
	ENABLE("enable", "允许");

	private String value;
	private String description;
	private static final Map<String, String> valueMapping = new HashMap<>();
	private static final Map<String, CouponEnableGive> objectMapping = new HashMap<>();
	private CouponEnableGive(String value, String description) {
		this.value = value;
		this.description = description;
	}
	public String value() {
		return value;
	}
	public String description() {
		return description;
	}
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
    }
    /**
     * The key must match exactly, so get("Enable") and get(null) both return null.
     */
    public static CouponEnableGive get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    for(CouponEnableGive item:CouponEnableGive.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	/**
   	 * Prints disable=不允许，enable=允许，, with no newline.
   	 */
   	public static void main(String[] args) {
   		for (CouponEnableGive e : CouponEnableGive.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
