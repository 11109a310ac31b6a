/*
 * Translates the coupon validity mode codes 1 (a given time period) and 2 (a given number of days)
 * to constants with Chinese labels. The static block indexes both codes for isValid and get, and
 * main prints the pairs.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponValidDaysTypeEnum {
	
	PERIOD(1,"指定时间段"),
	DAYS(2,"指定天数");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, CouponValidDaysTypeEnum> objectMapping = new HashMap<>();
	
	static {
		// Fills the maps here and not in the constructor, because an enum constructor may not read
		// these static fields.
		for(CouponValidDaysTypeEnum item:CouponValidDaysTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private CouponValidDaysTypeEnum(int value, String description) {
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
     * Boxes the int and checks the label map, so isValid(2) is true and isValid(3) is false.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    
    /**
     * Returns null for an unknown or null key; get(1) gives PERIOD.
     */
    public static CouponValidDaysTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
    
    /**
     * Prints 1=指定时间段，2=指定天数，.
     */
    public static void main(String[] args) {
		for (CouponValidDaysTypeEnum e : CouponValidDaysTypeEnum.values()) {
			System.out.print(e.value + "=" + e.description + "，");
		}
	}
}
