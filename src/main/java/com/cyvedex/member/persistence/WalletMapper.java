package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.Wallet;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc Wallet接口
 * 
 */
@MyBatisJpaMapper
public interface WalletMapper extends CrudMapper<Wallet> {

}
