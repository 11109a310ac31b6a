/*
 * Member queries by page, by id list, by username within an app, and by any list of objects that
 * expose a member id.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc Member接口
 */
@MyBatisJpaMapper
public interface MemberMapper extends CrudMapper<Member> {

    /** 分页查询 */
    List<Member> page(Page page);

    List<Member> selectListByIds(List<String> ids);

    Member selectByUsername(@Param("appId") String appId, @Param("username") String username);

    /**
     * Accepts any HasMemberId subtype, so callers can pass their own result rows directly instead
     * of extracting the ids first.
     */
    List<Member> selectListByHasMemberIdList(@Param("memberIdList") List<? extends HasMemberId> memberIdList);
    
}
