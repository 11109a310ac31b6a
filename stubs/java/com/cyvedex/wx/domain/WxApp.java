// Stand-in for the maker's WeChat app record: one WeChat app (mini program, service account, corp) of a platform app.
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "wx_app")
@Getter
@Setter
public class WxApp extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /** WeChat's appid (the corp id for corp apps) */
    private String wxAppId;

    private String wxAppSecret;

    /** Non-blank when the app is bound to an open platform */
    private String wxOpenPlatformId;

    private String name;

    /** WxAppServiceTypeEnum value */
    private Integer serviceType;

    /** What the app is for, "default" when there is one app of the type */
    private String purpose;
}
