package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelFeeShopScope;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberLevelFeeShopScope接口
 */
@MyBatisJpaMapper
public interface MemberLevelFeeShopScopeMapper extends CrudMapper<MemberLevelFeeShopScope> {

}
