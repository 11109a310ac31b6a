/*
 * Translates the account-type codes 1 to 5 (mobile, WeChat, WeChat open platform, email, mini
 * program) to constants with Chinese labels. The static block builds a code-to-label map and a
 * code-to-constant map, which isValid and get then use to check or resolve a stored code.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AccountTypeEnum {
	
	MOBILE(1,"手机账号"),
	WECHAT(2,"微信账号"),
	OPEN_WECHAT(3,"微信开放平台账号"),
	EMAIL(4,"邮箱账号"),
	PROGRAM(5,"小程序账号");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, AccountTypeEnum> objectMapping = new HashMap<>();
	
	static {
		for(AccountTypeEnum item:AccountTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private AccountTypeEnum(int value, String description) {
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
     * The int is boxed to Integer for the lookup, so only 1 to 5 are true and isValid(0) is false.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    
    public static AccountTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
   
}
