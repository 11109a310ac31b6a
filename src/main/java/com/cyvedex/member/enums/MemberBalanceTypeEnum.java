/*
 * Translates member balance change codes to constants with Chinese labels. It holds the same
 * constants, codes and labels as MemberBalanceType, so a stored code resolves the same way in
 * both, for example 101 to CONSUME. The static block indexes every code for isValid and get.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MemberBalanceTypeEnum {
	
	RECHARGE(1,"充值"),
	RECHARGE_GIFT(2,"充值赠送"),
	INIT(3,"初始"),
	RETURN(4,"返还"),
	SALES_MAN(5, "业务员"),
	STORE_RECHARGE(6, "商户充值"),
	CONSUME(101, "消费"),
	AUDIT_REFUSE(102, "审核不通过扣款");
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
   	private static final Map<Integer, MemberBalanceTypeEnum> objectMapping = new HashMap<>();
	
	static {
		// Fills the maps after the constants exist and below the map declarations. Moving it above
		// them would leave the maps null.
		for(MemberBalanceTypeEnum item:MemberBalanceTypeEnum.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
	}
	
	private MemberBalanceTypeEnum(int value, String description) {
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
     * Only 1 to 6, 101 and 102 are true.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    
    /**
     * Returns null for unknown or null keys, for example get(103).
     */
    public static MemberBalanceTypeEnum get(Integer key) {
    	return  objectMapping.get(key);
    }
    
}
