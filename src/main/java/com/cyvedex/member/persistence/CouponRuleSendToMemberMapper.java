package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc CouponRuleSendToMember接口
 * 
 */
@MyBatisJpaMapper
public interface CouponRuleSendToMemberMapper extends CrudMapper<CouponRuleSendToMember> {

}
