/*
 * Translates coupon type codes 1 (fixed amount) and 2 (discount) to constants with Chinese labels.
 * The static block indexes both codes so that isValid and get can check or resolve a stored
 * integer, and main prints the table.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponTypeEnum {
	
	FIXED_AMOUNT(1,"固定金额"),
	DISCOUNT(2,"打折");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, CouponTypeEnum> objectMapping = new HashMap<>();
	
	static {
		// Runs after both constants are built and after the map fields are created, so each put
		// goes to an existing map.
		for(CouponTypeEnum item:CouponTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private CouponTypeEnum(int value, String description) {
    	this.value = value;
    	this.description = description;
    }
	
    public int value() {
        return value;
    }
    
    public String description() {
        return description;
    }
    
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    
    /**
     * Returns null for any code other than 1 or 2, including null.
     */
    public static CouponTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
    
    /**
     * Prints 1=固定金额，2=打折，, with no trailing newline.
     */
    public static void main(String[] args) {
		for (CouponTypeEnum e : CouponTypeEnum.values()) {
			System.out.print(e.value + "=" + e.description + "，");
		}
	}
}
