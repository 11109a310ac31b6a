/*
 * Lists the states of a rolling lottery, from not started through ongoing and stopped to ended,
 * each as a hyphenated code and label. A static block fills two code-keyed maps at class load;
 * isValid uses the label map, get uses the constant map, and main prints the pairs.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum RollingLotteryStatus {
    NOT_START("not-start", "未开始"),
    ONGOING("ongoing", "进行中"),
    STOP("stop", "已停止"),
    END("end", "已结束");

    private String value;
    private String description;

    RollingLotteryStatus(String value, String description) {
        this.value =value;
        this.description = description;
    }

    /**
     * A ConcurrentHashMap rejects null keys, so isValid(null) throws NullPointerException rather
     * than returning false.
     */
    private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<String, RollingLotteryStatus> objectMapping = new HashMap<>();

    static {
        for (RollingLotteryStatus item: RollingLotteryStatus.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Backed by a HashMap, so both get(null) and an unknown code such as "paused" return null.
     */
    public static RollingLotteryStatus get(String key) {
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(RollingLotteryStatus e: RollingLotteryStatus.values()) {
            System.out.print(e.value+"="+e.description+"，");
        }
    }
}
