// Stand-in for the maker's WeChat fan types (the wx_fans.type values, same numbers as WxAppServiceTypeEnum).
package com.cyvedex.wx.enums;

public enum WxFansType {

    PROGRAM(3);

    private final Integer value;

    WxFansType(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
