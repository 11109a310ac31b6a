/*
 * Names coupon visibility as the lowercase hyphenated codes "public", "vip-only" and
 * "store-directional-give" with Chinese labels. The static block maps each code to its label and
 * constant, which isValid and get use to check or resolve a stored string. The main method prints
 * the table.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum CouponVisibilityEnum {

	PUBLIC("public", "公开"),
	VIP_ONLY("vip-only", "vip专享"),
	STORE_DIRECTIONAL_GIVE("store-directional-give", "商户定向赠送");

	private String value;
	private String description;
	private static final Map<String, String> valueMapping = new HashMap<>();
	private static final Map<String, CouponVisibilityEnum> objectMapping = new HashMap<>();
	private CouponVisibilityEnum(String value, String description) {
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
	 * Needs the exact stored code, so "vip-only" is true and "VIP_ONLY" is false. Null gives
	 * false, because HashMap allows a null key.
	 */
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
    }
    /**
     * Returns null for a name instead of a code, for example get("PUBLIC").
     */
    public static CouponVisibilityEnum get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    for(CouponVisibilityEnum item: CouponVisibilityEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	public static void main(String[] args) {
   		for (CouponVisibilityEnum e : CouponVisibilityEnum.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
