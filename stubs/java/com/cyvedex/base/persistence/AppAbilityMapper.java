// Stand-in for the platform's base module: generic CRUD mapper of AppAbility.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface AppAbilityMapper extends CrudMapper<AppAbility> {

}
