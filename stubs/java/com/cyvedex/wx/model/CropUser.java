// Stand-in for the maker's corp WeChat OAuth user (what a code is exchanged for).
package com.cyvedex.wx.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CropUser {

    private String openId;

    private String userId;
}
