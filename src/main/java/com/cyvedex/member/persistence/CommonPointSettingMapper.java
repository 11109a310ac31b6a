package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CommonPointSetting;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc CommonPointSetting接口
 */
@MyBatisJpaMapper
public interface CommonPointSettingMapper extends CrudMapper<CommonPointSetting> {

}
