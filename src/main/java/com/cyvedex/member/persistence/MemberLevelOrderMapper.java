package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelOrder;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberLevelOrder接口
 */
@MyBatisJpaMapper
public interface MemberLevelOrderMapper extends CrudMapper<MemberLevelOrder> {

}
