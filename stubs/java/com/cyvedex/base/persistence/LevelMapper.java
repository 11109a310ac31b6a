// Stand-in for the platform's base module: generic CRUD mapper of Level.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.Level;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface LevelMapper extends CrudMapper<Level> {

}
