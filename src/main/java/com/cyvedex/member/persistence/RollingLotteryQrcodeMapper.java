package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.RollingLotteryQrcode;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc RollingLotteryQrcode接口
 */
@MyBatisJpaMapper
public interface RollingLotteryQrcodeMapper extends CrudMapper<RollingLotteryQrcode> {

}
