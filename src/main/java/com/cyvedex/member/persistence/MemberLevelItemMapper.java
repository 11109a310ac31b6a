package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelItem;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

/**
 *
 * @desc 用户等级项接口
 */
@MyBatisJpaMapper
public interface MemberLevelItemMapper extends CrudMapper<MemberLevelItem> {

    /** 通过memberId列表查询等级项列表 */
    List<MemberLevelItem> selectListByUserList(List<String> memberIdList);
}
