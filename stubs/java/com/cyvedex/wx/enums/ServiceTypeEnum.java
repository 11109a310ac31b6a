// Stand-in for the maker's message-template service types (the wx_msg_template.service_type values, same numbers as WxAppServiceTypeEnum).
package com.cyvedex.wx.enums;

public enum ServiceTypeEnum {

    PROGRAM(3);

    private final Integer id;

    ServiceTypeEnum(Integer id) {
        this.id = id;
    }

    public Integer id() {
        return id;
    }
}
