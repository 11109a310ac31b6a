package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.DailySignIn;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc DailySignIn接口
 */
@MyBatisJpaMapper
public interface DailySignInMapper extends CrudMapper<DailySignIn> {

}
