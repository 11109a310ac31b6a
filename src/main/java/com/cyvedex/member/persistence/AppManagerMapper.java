package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.AppManager;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc AppManager接口
 */
@MyBatisJpaMapper
public interface AppManagerMapper extends CrudMapper<AppManager> {

}
