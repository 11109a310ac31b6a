package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberData接口
 */
@MyBatisJpaMapper
public interface MemberDataMapper extends CrudMapper<MemberData> {

}
