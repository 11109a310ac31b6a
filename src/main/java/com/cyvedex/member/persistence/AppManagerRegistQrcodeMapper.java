package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.AppManagerRegistQrcode;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc AppManagerRegistQrcode接口
 */
@MyBatisJpaMapper
public interface AppManagerRegistQrcodeMapper extends CrudMapper<AppManagerRegistQrcode> {

}
