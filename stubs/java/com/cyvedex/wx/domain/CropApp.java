// Stand-in for the maker's corp (work) WeChat agent record.
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "crop_app")
@Getter
@Setter
public class CropApp extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String cropId;

    private Integer agentId;

    /** Short name the OAuth filter finds the agent by */
    private String mark;
}
