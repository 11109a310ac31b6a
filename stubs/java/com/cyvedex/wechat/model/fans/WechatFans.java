// Stand-in for the maker's WeChat fan information answer.
package com.cyvedex.wechat.model.fans;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WechatFans {

    private String openId;

    private String unionId;

    private String nickname;

    /** 0 unknown, 1 male, 2 female */
    private Integer sex;

    private String headImageUrl;
}
