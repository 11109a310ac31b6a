// Stand-in for the maker's WeChat template message answer.
package com.cyvedex.wechat.model.message;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class SendMessageResponse {

    private int errcode;

    private String errmsg;

    private Long msgid;
}
