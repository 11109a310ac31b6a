// Stand-in for the platform's base module: an ability switch of an app (code, on/off).
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "app_ability")
@Getter
@Setter
public class AppAbility extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String code;
    private Boolean isOpen;
}
