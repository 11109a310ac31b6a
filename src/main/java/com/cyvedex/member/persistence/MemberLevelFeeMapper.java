package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberLevelFee接口
 */
@MyBatisJpaMapper
public interface MemberLevelFeeMapper extends CrudMapper<MemberLevelFee> {

}
