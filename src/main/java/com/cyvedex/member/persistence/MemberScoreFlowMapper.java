package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberScoreFlow;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc MemberScoreFlow接口
 * 
 */
@MyBatisJpaMapper
public interface MemberScoreFlowMapper extends CrudMapper<MemberScoreFlow> {

}
