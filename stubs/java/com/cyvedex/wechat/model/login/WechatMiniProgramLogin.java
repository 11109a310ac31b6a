// Stand-in for the maker's mini program login answer.
package com.cyvedex.wechat.model.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WechatMiniProgramLogin {

    private String openId;

    private String unionId;

    private String wechatSessionKey;
}
