/*
 * Contract for storing and finding member accounts: plain insert and update calls, a criteria
 * query, creators that build one account from a single identifier plus a member id and app id, and
 * lookups by member id or by username.
 */
package com.cyvedex.member.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;

import java.util.List;

public interface IMemberAccountService  {
    int insert(MemberAccount memberAccount);

    int update(MemberAccount memberAccount);

    /**
     * Kept apart from update so callers can choose between the two write paths; the implementation
     * decides which fields each one writes.
     */
    int updateSelective(MemberAccount memberAccount);

    List<MemberAccount> selectList(JpaCriteria criteria);

    int insertMobileAccountAndBindAccount(String memberId, String mobile, String memberAccountId);

    int updateMobileAccount(String mobile, String memberId);

    /**
     * Each create method takes the outside identifier first, then the member id and app id, and
     * returns the MemberAccount object rather than a row count.
     */
    MemberAccount createMobileAccount(String mobile, String memberId, String appId);

    MemberAccount createWechatAccount(String openId, String memberId, String appId);

    MemberAccount createOpenWechatAccount(String unionId, String memberId, String appId);

    MemberAccount createProgramAccount(String openId, String memberId, String appId);

    /**
     * These single lookups take only the member id and no app id, unlike
     * selectAllAccountByUsername.
     */
    MemberAccount selectWechatAccount(String memberId);

    MemberAccount selectOpenWechatAccount(String memberId);

    MemberAccount selectMobileAccount(String memberId);

    MemberAccount selectProgramAccount(String memberId);

    MemberAccount selectByUsername(String username);

    MemberAccount selectJoinMemberByUsername(String username);

    List<MemberAccount> selectAllAccountByUsername(String username, String appId);
}
