package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

/**
 *
 * @desc 用户等级接口
 */
@MyBatisJpaMapper
public interface MemberLevelMapper extends CrudMapper<MemberLevel> {

    /** 根据会员id列表查询等级 */
    List<MemberLevel> selectListByMemberList(List<String> memberIds);

    /** 查询首个付费等级 */
    MemberLevel selectFirstPay(String memberId);

    /** 根据当前等级获取下一等级信息 */
    MemberLevel selectNext(String memberLevelId);

    /** 获取用户当前等级 */
    MemberLevel selectMyLevel(String memberId);

    /** 根据openId获取用户当前等级 */
    MemberLevel selectMyLevelByOpenId(String openId);
}
