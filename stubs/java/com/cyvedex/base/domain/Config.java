// Stand-in for the platform's base module: a key/value setting of an app (value may be a Content id).
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "config")
@Getter
@Setter
public class Config extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private String key;
    private String name;
    private String value;
    private String options;
    private Integer visible;
    private String remark;
    private Short sortNumber;
    private Boolean editable;
}
