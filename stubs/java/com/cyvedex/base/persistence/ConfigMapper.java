// Stand-in for the platform's base module: generic CRUD mapper of Config.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.Config;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface ConfigMapper extends CrudMapper<Config> {

}
