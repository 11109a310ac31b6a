package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelFeeOrder;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberLevelFeeOrder接口
 */
@MyBatisJpaMapper
public interface MemberLevelFeeOrderMapper extends CrudMapper<MemberLevelFeeOrder> {

}
