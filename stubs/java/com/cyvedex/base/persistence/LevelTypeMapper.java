// Stand-in for the platform's base module: generic CRUD mapper of LevelType.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.LevelType;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface LevelTypeMapper extends CrudMapper<LevelType> {

}
