// Stand-in for the platform's base module: a rich-text content row, referenced by id.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "content")
@Getter
@Setter
public class Content extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String content;
}
