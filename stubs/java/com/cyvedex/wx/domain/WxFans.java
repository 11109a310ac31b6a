// Stand-in for the maker's WeChat fan record; its id is the fan's openId.
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "wx_fans")
@Getter
@Setter
public class WxFans extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String unionId;

    private String appellation;

    private String headImage;

    private String wxAppId;

    /** WxFansType value */
    private Integer type;
}
