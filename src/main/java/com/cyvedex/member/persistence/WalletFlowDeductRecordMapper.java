package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.WalletFlowDeductRecord;
import com.cyvedex.persistence.CrudMapper;

/**
 *
 * @desc WalletFlowDeductRecord接口
 * 
 */
@MyBatisJpaMapper
public interface WalletFlowDeductRecordMapper extends CrudMapper<WalletFlowDeductRecord> {

}
