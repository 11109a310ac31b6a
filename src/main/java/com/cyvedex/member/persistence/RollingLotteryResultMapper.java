/*
 * Adds a paged query that returns lottery results as RollingLotteryResultMember rows instead of
 * the entity.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.RollingLotteryResult;
import com.cyvedex.member.model.response.RollingLotteryResultMember;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

/**
 * 
 * @desc RollingLotteryResult接口
 */
@MyBatisJpaMapper
public interface RollingLotteryResultMapper extends CrudMapper<RollingLotteryResult> {

    /**
     * The Page is the sole parameter object, so the statement reads its criteria from that Page's
     * properties.
     */
    List<RollingLotteryResultMember> selectResultMemberPage(Page page);

}
