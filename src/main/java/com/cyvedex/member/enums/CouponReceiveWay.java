/*
 * Lists the ways a coupon can be received under hyphenated string codes with Chinese labels. The
 * static block indexes each code so that isValid and get can check or resolve a stored string, and
 * main prints the table.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum CouponReceiveWay {

	PROACTIVE("proactive", "主动领取"),
	JOIN_SCRM_GROUP("join-scrm-customer-group", "加入企微客户群"),
	DIRECTIONAL_SEND("directional-send", "定向投放"),
	VIP_PRIVILEGE("vip-privilege", "VIP权益"),
	ACTIVITY_GIFT("activity-gift", "活动奖励");

	private String value;
	private String description;
	private static final Map<String, String> valueMapping = new HashMap<>();
	private static final Map<String, CouponReceiveWay> objectMapping = new HashMap<>();
	private CouponReceiveWay(String value, String description) {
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
     * Keys are the stored codes, not the constant names. For example,
     * get("join-scrm-customer-group") returns JOIN_SCRM_GROUP, while get("JOIN_SCRM_GROUP")
     * returns null; use valueOf to look up by name.
     */
    public static CouponReceiveWay get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    // Codes are distinct; if two constants shared one, the later constant would overwrite the
   	    // earlier in both maps.
   	    for(CouponReceiveWay item: CouponReceiveWay.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }

   	public static void main(String[] args) {
   		for (CouponReceiveWay e : CouponReceiveWay.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
