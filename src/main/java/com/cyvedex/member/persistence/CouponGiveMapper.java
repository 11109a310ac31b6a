package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CouponGive;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc CouponGive接口
 */
@MyBatisJpaMapper
public interface CouponGiveMapper extends CrudMapper<CouponGive> {

}
