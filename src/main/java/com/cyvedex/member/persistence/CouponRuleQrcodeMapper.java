package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CouponRuleQrcode;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc CouponRuleQrcode接口
 */
@MyBatisJpaMapper
public interface CouponRuleQrcodeMapper extends CrudMapper<CouponRuleQrcode> {

}
