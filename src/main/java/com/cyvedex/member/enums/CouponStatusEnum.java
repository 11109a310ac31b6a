/*
 * Translates coupon status codes 1 (valid), 2 (used) and 3 (expired) to constants with Chinese
 * labels. The static block, placed after the maps, indexes every constant by code for isValid and
 * get, and main prints the pairs.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponStatusEnum {

	VALID(1,"有效"),
	USED(2,"已使用"),
	EXPIRED(3,"已过期");

	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<Integer, CouponStatusEnum> objectMapping = new HashMap<>();
	private CouponStatusEnum(int value, String description) {
		this.value = value;
		this.description = description;
	}
	public int value() {
		return value;
	}
	public String description() {
		return description;
	}
	/**
	 * The int is boxed for the ConcurrentHashMap lookup, so only 1, 2 and 3 are true.
	 */
	public static boolean isValid(int value) {
		return valueMapping.containsKey(value);
    }
    /**
     * Returns null for unknown codes, for example get(0) or get(4).
     */
    public static CouponStatusEnum get(Integer key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    for(CouponStatusEnum item:CouponStatusEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	/**
   	 * Prints 1=有效，2=已使用，3=已过期， on one line.
   	 */
   	public static void main(String[] args) {
   		for (CouponStatusEnum e : CouponStatusEnum.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
