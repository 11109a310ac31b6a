/*
 * Translates coupon rule target codes 1 to 4 (goods, activity, course, shipping) to constants with
 * Chinese labels. The static block indexes every constant by code, which isValid and get use to
 * check or resolve a stored integer.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponRuleTypeEnum {
	
	MALL(1,"商品"),
	ACTIVITY(2,"活动"),
	COURSE(3,"课程"),
	TRANSPORT(4,"运费");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, CouponRuleTypeEnum> objectMapping = new HashMap<>();
	
	static {
		// Fills the maps after all four constants exist. Placing it above the map declarations
		// would make the maps null here.
		for(CouponRuleTypeEnum item:CouponRuleTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private CouponRuleTypeEnum(int value, String description) {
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
     * Returns null for unknown codes such as 0 or 5, and for a null key.
     */
    public static CouponRuleTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
   
}
