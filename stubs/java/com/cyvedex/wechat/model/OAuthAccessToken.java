// Stand-in for the maker's WeChat web OAuth token answer.
package com.cyvedex.wechat.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class OAuthAccessToken {

    private String accessToken;

    private String openId;
}
