// Stand-in for the platform's base module: a member's level and experience for one level type.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "level")
@Getter
@Setter
public class Level extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String memberId;
    private Integer type;
    private Integer level;
    private Integer experience;
}
