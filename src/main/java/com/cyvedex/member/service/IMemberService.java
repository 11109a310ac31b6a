package com.cyvedex.member.service;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;

import java.util.List;

/**
 * Member records and the linking of their accounts. getCacheByMemberId, getCacheKey and
 * setCacheMember form a cache path beside the database lookups.
 */
public interface IMemberService {
    int insert(Member member);

    int updateSelective(Member member);

    Member createByWechat(String appId, String wechatOpenId, Integer source);

    String transferVisitorToMember(String visitorId, String mobile, String password, String memberId, Integer status, String name);

    /**
     * Both bind methods take the same arguments. Only the method name tells which side is the
     * existing account.
     */
    void bindMobileToWechatAccount(String memberId, String mobile, MemberAccount account);

    void bindWechatToMobileAccount(String memberId, String mobile, MemberAccount account);

    void registInWechatWithMobile(String appId,
                                  String wechatOpenId,
                                  String mobile,
                                  String name,
                                  String memberId,
                                  Integer status,
                                  String nickname);

    int updateBasicInformation(String memberId, String mobile, String email, String name, Integer sex, String birthday, String idCard, String address);

    int refreshWechatHeadImage(String memberId, String headImage);

    void updateMobileBind(String id, String mobile);

    /**
     * Compare saveOrUpdateMemberAndAccount below, which takes the same arguments.
     */
    void saveMemberAndAccount(Member member, List<MemberAccount> accountList);

    Member insertWithCreateMobileAccountAndBindAccount(String param, String appId, String username, String name);

    Member selectByNumber(String number);

    Member selectByCardNumber(String cardNumber);

    Member selectByMobile(String mobile);

    Member selectById(String id);

    Member selectByUsername(String username);

    /**
     * Overload that also limits the lookup to one app.
     */
    Member selectByUsername(String username, String appId);

    List<Member> pageByJpa(Page param);

    List<Member> page(Page param);

    void saveOrUpdateMemberAndAccount(Member memberParams, List<MemberAccount> accountList);

    Integer getMemberStatus();

    Member getCacheByMemberId(String memberId);

    String getCacheKey(String key);

    void setCacheMember(Member member);
}
