/*
 * Translates the bind-state codes 0 (unbound) and 1 (bound) to constants with Chinese labels. The
 * static block indexes every constant by its code, which isValid and get then read.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AccountBindStatusEnum {
	
	UNBIND(0,"未绑定"),
	BINDED(1,"已绑定");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, AccountBindStatusEnum> objectMapping = new HashMap<>();
	
	static {
		// Fills the maps here and not in the constructor, because Java does not let an enum
		// constructor read these non-constant static fields.
		for(AccountBindStatusEnum item:AccountBindStatusEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private AccountBindStatusEnum(int value, String description) {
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
     * The boxed key must match exactly, so get(0) gives UNBIND, while get(2) and get(null) give
     * null.
     */
    public static AccountBindStatusEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
   
}
