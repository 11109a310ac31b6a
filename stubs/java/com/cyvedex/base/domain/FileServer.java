// Stand-in for the platform's base module: a file server; host is the public URL prefix of stored files.
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "file_server")
@Getter
@Setter
public class FileServer extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String host;
}
