/*
 * Maps integer wallet record states, -1 cancel, 0 new, 1 confirm and 2 credited, to labels through
 * a map built once in a static block; getDesc is the only lookup.
 */
package com.cyvedex.member.enums;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public enum WalletStatusEnum {
    CANCEL(-1, "取消"),
    NEW(0, "新建"),
    CONFIRM(1, "确认"),
    TRANSFER_ACCOUNT(2, "到账"),
    ;

    private int value;
    private String desc;

    WalletStatusEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (WalletStatusEnum e: WalletStatusEnum.values()) {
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
     * A null or unknown code, such as 5, yields an empty string instead of null; the nonNull check
     * keeps a null from reaching ConcurrentHashMap.containsKey, which would throw.
     */
    public static String getDesc(Integer value) {
        if(Objects.nonNull(value) && VALUE_DESC_MAP.containsKey(value)) {
            return VALUE_DESC_MAP.get(value);
        } else {
            return "";
        }
    }
}
