package com.cyvedex.member.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;

import java.util.List;

/**
 * Accounts of a member. Each create method takes a member id, so several accounts of different
 * kinds can point at the same member.
 */
public interface IMemberAccountService  {
    int insert(MemberAccount memberAccount);

    int update(MemberAccount memberAccount);

    int updateSelective(MemberAccount memberAccount);

    List<MemberAccount> selectList(JpaCriteria criteria);

    int insertMobileAccountAndBindAccount(String memberId, String mobile, String appId);

    int updateMobileAccount(String memberId, String mobile);

    MemberAccount createMobileAccount(String memberId, String mobile, String appId);

    MemberAccount createWechatAccount(String memberId, String wechatOpenId, String appId);

    MemberAccount createOpenWechatAccount(String memberId, String openId, String appId);

    MemberAccount createProgramAccount(String memberId, String username, String appId);

    /**
     * These single lookups take only the account key and no app id, unlike
     * selectAllAccountByUsername.
     */
    MemberAccount selectWechatAccount(String wechatOpenId);

    MemberAccount selectOpenWechatAccount(String openId);

    MemberAccount selectMobileAccount(String mobile);

    MemberAccount selectProgramAccount(String username);

    MemberAccount selectByUsername(String username);

    MemberAccount selectJoinMemberByUsername(String username);

    List<MemberAccount> selectAllAccountByUsername(String mobile, String appId);
}
