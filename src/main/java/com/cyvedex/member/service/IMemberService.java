/*
 * Contract for members and their linked accounts. It covers creating and updating members, joining
 * mobile and WeChat identities onto one member, paged and keyed lookups, and a per-member cache
 * reached through getCacheKey, getCacheByMemberId and setCacheMember.
 */
package com.cyvedex.member.service;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;

import java.util.List;

public interface IMemberService {
    int insert(Member member);

    int updateSelective(Member member);

    Member createByWechat(String nickname, String headImage, Integer sex);

    String transferVisitorToMember(String openId, String unionId, String wechatNickname, String headImage, Integer sex, String appId);

    /**
     * The two bind methods mirror each other: one takes a mobile number with an existing WeChat
     * account, the other a WeChat openId with an existing mobile account.
     */
    void bindMobileToWechatAccount(String mobile, String appId, MemberAccount wechatAccount);

    void bindWechatToMobileAccount(String openId, String appId, MemberAccount mobileAccount);

    void registInWechatWithMobile(String openId,
                                  String unionId,
                                  String appId,
                                  String wechatNickname,
                                  String headImage,
                                  Integer sex,
                                  String mobile);

    int updateBasicInformation(String appellation, String name, String birthday, String headImage, Integer sex, String cardNumber, String note, String id);

    int refreshWechatHeadImage(String headImage, String id);

    void updateMobileBind(String mobile, String id);

    void saveMemberAndAccount(Member member, List<MemberAccount> accountList);

    Member insertWithCreateMobileAccountAndBindAccount(String mobile, String headImage, String appellation, String memberAccountId);

    Member selectByNumber(String number);

    Member selectByCardNumber(String cardNumber);

    Member selectByMobile(String mobile);

    Member selectById(String id);

    /**
     * Two overloads: the second adds an app id to the username lookup.
     */
    Member selectByUsername(String username);

    Member selectByUsername(String username, String appId);

    List<Member> pageByJpa(Page param);

    List<Member> page(Page param);

    void saveOrUpdateMemberAndAccount(Member member, List<MemberAccount> accountList);

    Integer getMemberStatus();

    /**
     * Cache accessors keyed by member id; getCacheKey returns the key string for a given member
     * id.
     */
    Member getCacheByMemberId(String memberId);

    String getCacheKey(String memberId);

    void setCacheMember(Member member);
}
