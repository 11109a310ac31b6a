package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc WalletFlow接口
 * 
 */
@MyBatisJpaMapper
public interface WalletFlowMapper extends CrudMapper<WalletFlow> {

}
