// Stand-in for the maker's record of a fan subscribing to a message template for one source.
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "wx_msg_template_subscription")
@Getter
@Setter
public class WxMsgTemplateSubscription extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;

    private String openId;

    private String type;

    private String sourceId;
}
