// Stand-in for the platform's base module: generic CRUD mapper of App.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.App;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface AppMapper extends CrudMapper<App> {

}
