// Stand-in for the platform's base module: a single article; readPoint = points given for reading it.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "single_content")
@Getter
@Setter
public class SingleContent extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private Integer readPoint;

    public int getReadPoint() {
        return readPoint == null ? 0 : readPoint;
    }
}
