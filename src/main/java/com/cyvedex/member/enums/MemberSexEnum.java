/*
 * Maps the integer sex codes 0, 1 and 2 to constants with labels; a static block fills two lookup
 * maps once when the enum class initializes, and isValid and get read from them.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MemberSexEnum {
    UNKNOWN(0, "未知"),
    MALE(1, "男"),
    FEMALE(2 , "女");

    private int value;
    private String description;

    MemberSexEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Keyed by code and holding labels; only isValid reads it.
     */
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    /**
     * Keyed by code and holding the constants themselves, so get returns null for an unknown or
     * null key.
     */
    private static final Map<Integer, MemberSexEnum> objectMapping = new HashMap<>();

    static {
        for (MemberSexEnum item : MemberSexEnum.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public int value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }

    public static MemberSexEnum get(Integer key) {
        return objectMapping.get(key);
    }

}
