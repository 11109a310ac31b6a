/*
 * Maps integer points record states, -1 cancel, 0 new, 1 confirm and 2 credited, to labels, with
 * NEW and CONFIRM marked deprecated; getDesc reads a map filled once at class load.
 */
package com.cyvedex.member.enums;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public enum PointsStatusEnum {
    CANCEL(-1, "取消"),
    @Deprecated
    NEW(0, "新建"),
    @Deprecated
    CONFIRM(1, "确认"),
    TRANSFER_ACCOUNT(2, "到账"),
    ;

    private int value;
    private String desc;

    PointsStatusEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (PointsStatusEnum e: PointsStatusEnum.values()) {
            VALUE_DESC_MAP.put(e.value, e.desc());
        }
    }

    public int value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    /**
     * Deprecated codes 0 and 1 still resolve to labels because the static block adds every
     * constant; a null or unknown code such as 3 gives an empty string, not null.
     */
    public static String getDesc(Integer value) {
        if(Objects.nonNull(value) && VALUE_DESC_MAP.containsKey(value)) {
            return VALUE_DESC_MAP.get(value);
        } else {
            return "";
        }
    }
}
