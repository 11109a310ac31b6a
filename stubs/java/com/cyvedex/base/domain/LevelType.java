// Stand-in for the platform's base module: a level type of an app.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "level_type")
@Getter
@Setter
public class LevelType extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private String name;
}
