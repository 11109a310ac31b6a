/*
 * Callback contract run at member login, given the Member and a Bootmap of parameters.
 */
package com.cyvedex.member.service;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.domain.Member;

/**
 * 会员登录处理器
 */
public interface MemberLoginHandler {
    void login(Member member, Bootmap param);
}
