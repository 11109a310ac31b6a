// Stand-in for the platform's base module: an application (tenant) of the platform; status 1 = running.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "app")
@Getter
@Setter
public class App extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String logUrl;
    private Integer status;
}
