package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CouponScope;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc CouponScope接口
 */
@MyBatisJpaMapper
public interface CouponScopeMapper extends CrudMapper<CouponScope> {

}
