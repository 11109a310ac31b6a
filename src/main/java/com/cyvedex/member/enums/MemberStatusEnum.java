/*
 * Maps integer member review codes to constants: NEW 0, NOT_AUDIT 1, PASS 2 and NOT_PASS -1, so
 * code order differs from declaration order. A static block fills a label map and a constant map
 * at class load, which isValid, get and getValue then read.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MemberStatusEnum {
    NEW(0, "新建"),
    PASS(2, "审核通过"),
    NOT_PASS(-1, "审核不通过"),
    NOT_AUDIT(1, "待审核");

    private int value;
    private String description;

    MemberStatusEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, MemberStatusEnum> objectMapping = new HashMap<>();

    static {
        for (MemberStatusEnum item : MemberStatusEnum.values()) {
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

    /**
     * The int is boxed for the lookup, so -1 is valid and 3 is not.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }

    public static MemberStatusEnum get(Integer key) {
        return objectMapping.get(key);
    }

    /**
     * Returns the label, not the code: getValue(2) gives the PASS label and an unknown code gives
     * null.
     */
    public static String getValue(Integer key) {
        return valueMapping.get(key);
    }

}
