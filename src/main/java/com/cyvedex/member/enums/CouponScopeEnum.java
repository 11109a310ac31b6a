/*
 * Encodes coupon scope as three-digit codes: the hundreds digit picks the domain (1 platform, 2
 * store, 3 activity, 4 course) and the last digit picks the level (1 all, 2 brand, 3 category, 4
 * single item). The static block indexes every code for isValid and get. No method splits the
 * digits apart; callers look up whole codes.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CouponScopeEnum {

	PLATFORM_ALL(101,"全场适用"),
	FLATFORM_BRAND(102,"全场指定品牌"),
	FLATFORM_CATETORY(103,"全场指定产品分类适用"),
	FLATFORM_PRODUCT(104,"全场指定产品适用"),

	STORE_ALL(201,"指定门店适用"),
	STORE_BRAND(202,"指定门店指定品牌适用"),
	STORE_CATEGORY(203,"指定门店指定产品分类适用"),
	STORE_PRODUCT(204,"指定门店指定产品适用"),

	ACTIVITY_CATEGORY(303,"指定活动分类适用"),
	ACTIVITY(304,"指定活动适用"),
	COURSE_CATEGORY(403,"指定课程类型适用"),
	COURSE(404,"指定课程适用");

	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<Integer, CouponScopeEnum> objectMapping = new HashMap<>();

	static {
		for(CouponScopeEnum item:CouponScopeEnum.values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	private CouponScopeEnum(int value, String description) {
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
	 * Only listed codes pass, so 203 is true, while 301 and 401 are false because no such constant
	 * exists.
	 */
	public static boolean isValid(int value) {
		return valueMapping.containsKey(value);
	}

	/**
	 * Example: get(203) returns STORE_CATEGORY, and get(105) returns null.
	 */
	public static CouponScopeEnum get(Integer key) {
		return  objectMapping.get(key);
	}

}
