// Stand-in for the maker's WeChat message template record (template code -> WeChat template id).
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "wx_msg_template")
@Getter
@Setter
public class WxMsgTemplate extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /** Template code, e.g. MEMBER_REGISTER_SUCCESS */
    private String type;

    private String name;

    /** ServiceTypeEnum id */
    private Integer serviceType;

    /** WeChat's template id */
    private String templateId;
}
