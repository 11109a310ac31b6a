package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberScore;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc MemberScore接口
 * 
 */
@MyBatisJpaMapper
public interface MemberScoreMapper extends CrudMapper<MemberScore> {

}
