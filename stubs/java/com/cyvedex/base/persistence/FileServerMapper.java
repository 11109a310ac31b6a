// Stand-in for the platform's base module: generic CRUD mapper of FileServer.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface FileServerMapper extends CrudMapper<FileServer> {

}
