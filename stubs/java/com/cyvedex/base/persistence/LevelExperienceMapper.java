// Stand-in for the platform's base module: generic CRUD mapper of LevelExperience.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface LevelExperienceMapper extends CrudMapper<LevelExperience> {

}
