// Stand-in for the platform's base module: one experience change of a member for a level type.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "level_experience")
@Getter
@Setter
public class LevelExperience extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String memberId;
    private Integer type;
    private Integer experience;
    private String remark;
}
