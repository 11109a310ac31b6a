// Stand-in for the maker's WeChat app service types (the wx_app.service_type values).
package com.cyvedex.wx.enums;

public enum WxAppServiceTypeEnum {

    SERVICE(1),
    CROP(2),
    MINI_PROGRAM(3);

    private final int value;

    WxAppServiceTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
