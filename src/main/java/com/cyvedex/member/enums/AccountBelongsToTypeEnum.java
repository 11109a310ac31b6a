/*
 * Translates the integer codes 1 and 2 to the two account owner kinds (member and admin), each
 * with a Chinese label, and translates them back. The static block indexes every constant by its
 * code, which lets isValid and get check or resolve a stored code, for example 2 resolves to
 * ADMIN.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AccountBelongsToTypeEnum {
	
	MEMBER(1,"会员账号"),
	ADMIN(2,"管理员账号");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, AccountBelongsToTypeEnum> objectMapping = new HashMap<>();
	
	static {
		// Runs once, after the constants are built, and fills both maps. It must stay below the
		// map declarations, because the maps are still null until those initialisers run.
		for(AccountBelongsToTypeEnum item:AccountBelongsToTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private AccountBelongsToTypeEnum(int value, String description) {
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
     * Returns null for an unknown or null key, for example get(3).
     */
    public static AccountBelongsToTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
   
}
