// Stand-in for the maker's template message content (WeChat template id, keywords and their values).
package com.cyvedex.wx.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessgaeTemplateResponse {

    private String wechatTemplateId;

    private String[] keywords;

    private String[] datas;
}
