/*
 * Translates member identity codes to constants with Chinese labels. It has one constant,
 * DISTRIBUTOR with code 1, and the static block at the end indexes it for isValid and get.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MemberIdentityEnum {

	DISTRIBUTOR(1, "分销");

	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<Integer, MemberIdentityEnum> objectMapping = new HashMap<>();
	private MemberIdentityEnum(int value, String description) {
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
	 * Only code 1 is stored, so every other int gives false.
	 */
	public static boolean isValid(int value) {
		return valueMapping.containsKey(value);
	}

	/**
	 * Returns DISTRIBUTOR for 1 and null for any other key, including null.
	 */
	public static MemberIdentityEnum get(Integer key) {
		return  objectMapping.get(key);
	}

	static {
		// Declared after the map fields, so the maps exist when this loop fills them.
		for(MemberIdentityEnum item: MemberIdentityEnum.values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}


}
