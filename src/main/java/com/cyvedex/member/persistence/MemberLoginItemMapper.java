package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLoginItem;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberLoginItem接口
 */
@MyBatisJpaMapper
public interface MemberLoginItemMapper extends CrudMapper<MemberLoginItem> {

}
